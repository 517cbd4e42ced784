// Stand-in for the QQ sign-in page of the Tencent open API: signs in one local QQ account and broadcasts its token.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class TAuthView extends Activity implements View.OnClickListener {
    /** The one local account: its nick name and open id. */
    public static final String NICK_NAME = "qq_user";
    public static final String OPEN_ID = "local-qq-account";

    private static final Set<String> issuedTokens = Collections.synchronizedSet(new HashSet<String>());
    private boolean answered;

    /** The open id of the account a token was issued to, or null for a token never issued. */
    public static String openIdOf(String accessToken) {
        return accessToken != null && issuedTokens.contains(accessToken) ? OPEN_ID : null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Button signIn = new Button(this);
        signIn.setId(android.R.id.button1);
        signIn.setText("授权并登录 " + NICK_NAME);
        signIn.setOnClickListener(this);
        setContentView(signIn);
    }

    // Signs the local account in with a new token.
    public void onClick(View view) {
        String token = UUID.randomUUID().toString().replace("-", "");
        issuedTokens.add(token);
        Intent result = new Intent("com.tencent.auth.BROWSER");
        result.putExtra("access_token", token);
        result.putExtra("expires_in", "7776000");
        answer(result);
        finish();
    }

    // Finishing without signing in (back, for one) cancels.
    @Override
    public void finish() {
        if (!answered) {
            Intent result = new Intent("com.tencent.auth.BROWSER");
            result.putExtra("error", "access_denied");
            result.putExtra("error_description", "sign-in cancelled");
            answer(result);
        }
        super.finish();
    }

    private void answer(Intent result) {
        answered = true;
        sendBroadcast(result);
    }
}
