/*
 * Shows the result of a successful sign-up and passes login details back. The registration data
 * comes from the launching intent. The new uid is displayed, along with the phone number prefixed
 * by its country code. The button returns a login intent as RESULT_OK and closes the screen.
 */
package com.alrerix.yyim.logic.register;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alrerix.yyim.R;
import com.alrerix.yyim.bean.UserRegisterDTO_New;
import com.alrerix.yyim.eva.widget.ActivityRoot;
import com.alrerix.yyim.utils.IntentFactory;

public class RegisterSuccessActivity extends ActivityRoot{
	private TextView uidTextView;
	private TextView mailTextView;
	
	private Button goButton;
	
	private UserRegisterDTO_New u;
	
	@Override
	protected void initDataFromIntent()
	{
		// May be null. The view setup and the button both check for this.
		u = IntentFactory.parseRegisterSuccessIntent(getIntent());
	}
	
	@Override
	protected void initViews(Bundle savedInstanceState)
	{
		setContentView(R.layout.register_success);
		
		uidTextView = (TextView)findViewById(R.id.register_sucess_uid_text);
		mailTextView = (TextView)findViewById(R.id.register_sucess_email_text);
		if(u != null)
		{
			uidTextView.setText(u.getUser_uid());
			// The country code and phone are joined with no separator; for example, 86 and 1380000
			// show as 861380000.
			mailTextView.setText(u.getCountryCode() + u.getPhone());
		}
		goButton = (Button)findViewById(R.id.register_success_go_btn);
	}

	@Override
	protected void initListeners()
	{
		goButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Passes the phone with its country code in front, as shown above; the login
				// screen takes the code off again.
				if(u != null)
					setResult(RESULT_OK, IntentFactory.createLoginIntent(RegisterSuccessActivity.this
							, u.getUser_uid(), u.getUser_psw(), u.getCountryCode() + u.getPhone()));
				
				// If u is null, no result was set, so the result stays canceled and
				// RegisterActivity stays open.
				finish();
			}
		});
	}
}
