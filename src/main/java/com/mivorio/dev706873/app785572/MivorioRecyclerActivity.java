/*
 * Builds a two-column grid listing the screens whose class names come from a string array. Each
 * row resolves its name against the package into a component and shows that component's manifest
 * label, or the bare name. A tap starts the screen through Navigator, so the interstitial decides
 * when it opens. Ads and the up arrow are off.
 */
package com.mivorio.dev706873.app785572;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Lists the app's screens named by getClassNames(), each under its manifest label; a tap opens it.
 */
public abstract class MivorioRecyclerActivity extends MivorioActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setupActivity must run after super.onCreate, which sets the theme, and before
        // findViewById, since it installs the layout holding the list.
        setupActivity();
        RecyclerView recycler = (RecyclerView) findViewById(R.id.recycler);
        recycler.setLayoutManager(new ColumnGridLayoutManager(this, 2));
        recycler.setAdapter(new ScreenAdapter(getClassNames()));
    }

    @Override
    public String[] getClassNames() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean shouldShowAds() {
        return false;
    }

    @Override
    protected void setLayout() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    protected boolean usesBackNavigation() {
        return false;
    }

    private final class ScreenAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final String[] classNames;

        ScreenAdapter(String[] classNames) {
            this.classNames = classNames;
        }

        @Override
        public int getItemCount() {
            return classNames.length;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dashboard_entry, parent, false);
            // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass.
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            // The entry is relative to the package: an entry Gallery146706 names
            // <package>.Gallery146706, the screen DashboardTest expects a tap to open.
            final ComponentName screen = new ComponentName(getPackageName(), getPackageName() + "." + classNames[position]);
            TextView label = (TextView) holder.itemView;
            try {
                // An entry missing from the manifest shows its raw name instead of failing.
                label.setText(getPackageManager().getActivityInfo(screen, 0).loadLabel(getPackageManager()));
            } catch (PackageManager.NameNotFoundException e) {
                label.setText(classNames[position]);
            }
            // The listener is set on each bind, so a recycled row opens its current screen.
            label.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Navigator.open(MivorioRecyclerActivity.this, new Intent().setComponent(screen));
                }
            });
        }
    }
}
