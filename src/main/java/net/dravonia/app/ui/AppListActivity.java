package net.dravonia.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import net.dravonia.app.R;
import net.dravonia.app.databinding.ActivityAppListBinding;
import net.dravonia.app.databinding.ActivityAppTwopaneBinding;
import net.dravonia.app.databinding.AppListHeadlineBinding;

/**
 * The station list. On a window at least 900dp wide the detail shows in a pane beside it, else in
 * AppDetailActivity.
 */
public class AppListActivity extends AppBaseActivity {
    public static boolean mTwoPane = false;
    /** In delete mode a tapped row is deleted. */
    public static boolean mIsDeleting = false;
    private AppArrayAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        AppContent.screenWidth = metrics.widthPixels;
        AppContent.screenHeight = metrics.heightPixels;
        mTwoPane = getResources().getConfiguration().screenWidthDp >= 900;

        LinearLayout parentLayout;
        if (mTwoPane) {
            ActivityAppTwopaneBinding binding = ActivityAppTwopaneBinding.inflate(getLayoutInflater());
            setContentView(binding.getRoot());
            parentLayout = binding.ParentLayout;
        } else {
            ActivityAppListBinding binding = ActivityAppListBinding.inflate(getLayoutInflater());
            setContentView(binding.getRoot());
            parentLayout = binding.ParentLayout;
        }
        AppListHeadlineBinding headline = AppListHeadlineBinding.inflate(getLayoutInflater(), parentLayout, true);
        headline.appListTitle.setText(R.string.app_name);
        headline.MainAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openEdit(-999);
            }
        });
        headline.MainDelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIsDeleting = !mIsDeleting;
                adapter.notifyDataSetChanged();
            }
        });

        adapter = new AppArrayAdapter(this, AppContent.ITEMS);
        ListView listView = new ListView(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mIsDeleting) {
                    AppContent.deleteStationAt(position);
                    AppContent.saveStations(AppListActivity.this);
                    adapter.notifyDataSetChanged();
                } else {
                    AppContent.setFocusAt(position);
                    adapter.notifyDataSetChanged();
                    showDetail(position);
                }
            }
        });
        parentLayout.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        // Auto-start shows the first station's detail; its countdown then starts the station.
        if (AppContent.isNewStart && AppContent.getUrlAt(0) != null) {
            AppContent.setFocusAt(0);
            showDetail(0);
            if (mTwoPane) {
                autoStartFromDetailView();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        adapter.notifyDataSetChanged();  // stations may have changed in another screen
    }

    void showDetail(int position) {
        detailPosition = position;
        if (mTwoPane) {
            AppDetailFragment fragment = new AppDetailFragment();
            fragment.setArguments(positionArguments(position));
            showInDetailPane(fragment);
        } else {
            Intent intent = new Intent(this, AppDetailActivity.class);
            intent.putExtra("Pos", position);
            startActivity(intent);
        }
    }

    private void showInDetailPane(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.webvisu_detail_container, fragment).commit();
    }

    @Override
    void openEdit(int position) {
        if (!mTwoPane) {
            super.openEdit(position);
            return;
        }
        AppDetailEditFragment fragment = new AppDetailEditFragment();
        fragment.setArguments(positionArguments(position));
        fragment.setOnDetailEditViewEventListener(new AppDetailEditFragment.OnDetailEditViewEventListener() {
            @Override
            public void OnDetailEditViewEvent(String name, String url, int startMode, int position,
                                              AppDetailEditFragment.EnumEventDetailEditView event) {
                if (event == AppDetailEditFragment.EnumEventDetailEditView.OkEvent) {
                    applyEdit(name, url, startMode, position);
                    adapter.notifyDataSetChanged();
                }
                showDetailOrNothing();
            }
        });
        showInDetailPane(fragment);
    }

    @Override
    public void onDeletePressed(View view) {
        super.onDeletePressed(view);
        adapter.notifyDataSetChanged();
        showDetailOrNothing();
    }

    /** Two-pane: the detail pane shows the station at detailPosition, or nothing. */
    private void showDetailOrNothing() {
        if (detailPosition >= 0) {
            showDetail(detailPosition);
        } else {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.webvisu_detail_container);
            if (fragment != null) {
                getSupportFragmentManager().beginTransaction().remove(fragment).commit();
            }
        }
    }
}
