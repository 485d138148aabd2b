package net.dravonia.app.ui;

import android.os.Bundle;
import android.view.View;

/**
 * Single-pane host of AppDetailFragment for the station at the extra Pos.
 */
public class AppDetailActivity extends AppBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        detailPosition = getIntent().getIntExtra("Pos", 0);
        if (savedInstanceState == null) {
            AppDetailFragment fragment = new AppDetailFragment();
            fragment.setArguments(positionArguments(detailPosition));
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }

    @Override
    public void onDeletePressed(View view) {
        super.onDeletePressed(view);
        finish();  // back to the list
    }
}
