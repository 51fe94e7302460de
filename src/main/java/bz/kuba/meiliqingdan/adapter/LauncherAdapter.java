/*
 * Binds a list of ActivityInfo entries into rows that show each activity's icon and label, both
 * loaded through the PackageManager taken in the constructor.
 */
package bz.kuba.meiliqingdan.adapter;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import bz.kuba.meiliqingdan.R;

import java.util.List;

import unnamed.BaseListAdapter;

public final class LauncherAdapter extends BaseListAdapter {

    private PackageManager packageManager;

    public LauncherAdapter(Context context, List list) {
        super(context, list);
        packageManager = context.getPackageManager();
    }

    /**
     * Keeps a row's icon and checkable name views so that binding does not have to search the row
     * again.
     */
    class ViewHolder extends BaseListAdapter.Holder {

        public final ImageView imgIcon;
        public final CheckedTextView cktName;

        ViewHolder(View view) {
            super(view);
            imgIcon = (ImageView) view.findViewById(R.id.img_icon);
            cktName = (CheckedTextView) view.findViewById(R.id.ckt_name);
        }
    }

    @Override
    public final View newView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.dialog_choose_launcher, parent, false);
    }

    @Override
    public final void bindView(int position, Object item, BaseListAdapter.Holder holder) {
        // Items must be ActivityInfo objects and holders must be this ViewHolder, or these casts
        // throw.
        ActivityInfo activityInfo = (ActivityInfo) item;
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.imgIcon.setImageDrawable(activityInfo.loadIcon(packageManager));
        String name = activityInfo.loadLabel(packageManager).toString();
        // Strips only leading whitespace, so a label such as "  Home " is shown as "Home "; a
        // label made only of blanks becomes empty.
        name = name.replaceAll("^\\s*", "");
        viewHolder.cktName.setText(name);
    }
}
