/*
 * Shows the red-packet form, with an optional member-count hint when a "numPeo" extra is present.
 * Submitting never pays: it shows a wallet-unavailable warning and finishes with RESULT_CANCELED.
 */
package com.alrerix.yyim.logic.chat_root;

import android.os.Bundle;
import android.widget.TextView;

import com.alrerix.yyim.R;
import com.alrerix.yyim.eva.widget.ActivityRoot;
import com.alrerix.yyim.eva.widget.WidgetUtils;

/**
 * 发红包：填写金额、个数和祝福语后交给钱包服务付款，成功时以 RESULT_OK 返回红包id（walletId）。
 * 钱包（付款）服务在此无法使用，“塞钱进红包”只提示之，以 RESULT_CANCELED 返回。
 */
public class ReRedPakActivity extends ActivityRoot
{
	@Override
	protected void initViews(Bundle savedInstanceState)
	{
		customeTitleBarResId = R.id.re_red_pak_titleBar;
		setContentView(R.layout.activity_re_red_pak);
		String numPeo = getIntent().getStringExtra("numPeo");
		// The hint is changed only when the caller supplies "numPeo"; otherwise the layout's own
		// text remains.
		if (numPeo != null)
			((TextView) findViewById(R.id.re_red_pak_numHintView)).setText(getString(R.string.re_red_pak_group_members, numPeo));
	}

	@Override
	protected void initListeners()
	{
		// Whatever is entered, the caller always receives RESULT_CANCELED and no red-packet id.
		findViewById(R.id.re_red_pak_submitBtn).setOnClickListener(v -> {
			WidgetUtils.showToast(this, getString(R.string.re_red_pak_wallet_unavailable), WidgetUtils.ToastType.WARN);
			setResult(RESULT_CANCELED);
			finish();
		});
	}
}
