/*
 * After login, enter starts MainActivity, finishes this screen so Back skips it, and applies the
 * app's own transition animations.
 */
package com.evvitor.aibaopos.mvp.ui.activity;

import android.content.Intent;

import com.evvitor.aibaopos.R;

public class LoginActivity extends BaseLoginActivity {

    @Override
    protected void enter() {
        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.anim_in,R.anim.anim_out);
    }


}
