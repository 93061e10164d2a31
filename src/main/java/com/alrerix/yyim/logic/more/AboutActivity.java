/*
 * Shows the about screen: the app version, and buttons that open the terms, privacy policy and
 * official site in the in-app web screen, open the mail screen, or share a fixed text. initViews
 * looks up every view and fills the version label. The handlers in initListeners use the fields
 * that initViews sets, so initListeners must run after it. The three web buttons all go through
 * startWebAcvitity.
 */
package com.alrerix.yyim.logic.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alrerix.yyim.Const;
import com.alrerix.yyim.R;
import com.alrerix.yyim.eva.widget.ActivityRoot;
import com.alrerix.yyim.logic.main.loginimpl.LoginHelper;
import com.alrerix.yyim.logic.sns_friend.SendMailActivity;
import com.alrerix.yyim.utils.IntentFactory;
import com.alrerix.yyim.utils.ToolKits;

/**
 * 关于界面.
 */
public class AboutActivity extends ActivityRoot
{	
	private Button termsBtn = null;
    private Button privacyBtn = null;
	
    private Button websiteBtn = null;
    private Button mailBtn = null;
    
    private Button facebookBtn = null;
    private Button twitterBtn = null;
    private Button tumblrBtn = null;
    
    private TextView versionView = null;
	
	@Override
	protected void initViews(Bundle savedInstanceState)
	{
		customeTitleBarResId = R.id.main_about_titleBar;
		setContentView(R.layout.main_about);
		
		
		termsBtn = (Button)findViewById(R.id.main_about_terms_conditions);
		privacyBtn = (Button)findViewById(R.id.main_about_privacy_policy);
		
		facebookBtn = (Button)findViewById(R.id.main_about_facebook);
		twitterBtn = (Button)findViewById(R.id.main_about_twitter);
		tumblrBtn = (Button)findViewById(R.id.main_about_tumblr);
		
		websiteBtn = (Button)findViewById(R.id.main_about_official_website);
		mailBtn = (Button)findViewById(R.id.main_about_mail);
		
		versionView = (TextView)findViewById(R.id.main_about_versionView);
		
		// Shows the name and code together; for example, name 2.1 and code 21 give "2.1(21)".
		versionView.setText(LoginHelper.getAPKVersionName() + "(" + LoginHelper.getAPKVersionCode() +")");
        
        setTitle(R.string.main_about_title);
	}




	@Override
	protected void initListeners()
	{
		mailBtn.setOnClickListener(v->{
			Intent i = new Intent(AboutActivity.this, SendMailActivity.class);
			startActivity(i);
		});

		// Picks the simplified-Chinese agreement page when the language check says so, otherwise
		// the English page; the last argument asks the web screen for its toolbar.
		termsBtn.setOnClickListener(v->startWebAcvitity((ToolKits.isChinese_SimplifiedChinese()?Const.RBCHAT_REGISTER_AGREEMENT_CN_URL:Const.RBCHAT_REGISTER_AGREEMENT_EN_URL)
				,$$(R.string.main_about_terms_conditions)
				,true));

		privacyBtn.setOnClickListener(v->startWebAcvitity((ToolKits.isChinese_SimplifiedChinese()?Const.RBCHAT_PRIVACY_CN_URL:Const.RBCHAT_PRIVACY_EN_URL)
				,$$(R.string.main_about_privacy_policy)
				,true));

		// Opens the official site with the toolbar flag false, unlike the two policy pages.
		websiteBtn.setOnClickListener(v->startWebAcvitity(("http://www.official-site.example")
				,$$(R.string.main_about_official_website)
				,false));


		// One listener serves the three social buttons, so each sends the same plain-text share
		// through the system chooser rather than to a network-specific app.
		View.OnClickListener l = v->{
			String shareBody = "The email subject text";
			Intent sharingIntent = new Intent(Intent.ACTION_SEND);
			sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
			sharingIntent.setType("text/plain");
			startActivity(Intent.createChooser(sharingIntent, "Choose Share Client"));
		};
		facebookBtn.setOnClickListener(l);
		twitterBtn.setOnClickListener(l);
		tumblrBtn.setOnClickListener(l);
	}
	
	private void startWebAcvitity(String url, String title, boolean toolbar)
	{
		startActivity(IntentFactory.createCommonWebActivity2Intent(this, url, title, toolbar));
	}
}
