package net.dravonia.app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Single-pane host of AppDetailEditFragment for the extra Pos (-999: a new station). Returns the
 * edit by setResult: the extras Name, URL, StartMode and Pos.
 */
public class AppDetailEditActivity extends AppCompatActivity implements AppDetailEditFragment.onFragmentReturnListener {

    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppDetailEditFragment fragment = (AppDetailEditFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
        if (fragment == null) {
            fragment = new AppDetailEditFragment();
            fragment.setArguments(AppBaseActivity.positionArguments(getIntent().getIntExtra("Pos", -999)));
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
        fragment.setOnFragmentReturnListener(this);
    }

    @Override
    public void onReturnWithIntent(String name, String url, int startMode, int position, int requestCode) {
        Intent data = new Intent();
        data.putExtra("Name", name);
        data.putExtra("URL", url);
        data.putExtra("StartMode", startMode);
        data.putExtra("Pos", position);
        setResult(requestCode, data);
        finish();
    }
}
