package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.util.List;

/**
 * List adapter over a list of items. A subclass inflates its rows in newView and fills them in
 * bindView; the row's holder is the subclass's own nested Holder class, made once per row view.
 */
public abstract class BaseListAdapter extends BaseAdapter {

    protected final Context context;
    protected final List data;
    private final LayoutInflater inflater;

    public BaseListAdapter(Context context, List data) {
        this.context = context;
        this.data = data;
        this.inflater = LayoutInflater.from(context);
    }

    public abstract View newView(LayoutInflater inflater, ViewGroup parent);

    public abstract void bindView(int position, Object item, Holder holder);

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id names a row's place in data, not the item itself.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // A recycled row already carries its holder in its tag, so newView and the reflective
        // holder lookup run only for fresh rows.
        if (convertView == null) {
            convertView = newView(inflater, parent);
            holder = newHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        bindView(position, getItem(position), holder);
        return convertView;
    }

    /**
     * Builds the subclass's nested Holder for a new row; a subclass without one gets a plain
     * Holder.
     */
    private Holder newHolder(View view) {
        // Only classes declared directly in the runtime subclass are scanned, and the first Holder
        // subtype found is used.
        for (Class<?> type : getClass().getDeclaredClasses()) {
            if (Holder.class.isAssignableFrom(type)) {
                try {
                    // Uses the first declared constructor. It must take the row view, with the
                    // adapter before it when the class is inner.
                    Constructor<?> constructor = type.getDeclaredConstructors()[0];
                    constructor.setAccessible(true);
                    // An inner (non-static) class's constructor takes the enclosing adapter as its
                    // first argument.
                    return (Holder) (Modifier.isStatic(type.getModifiers())
                            ? constructor.newInstance(view) : constructor.newInstance(this, view));
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return new Holder(view);
    }

    public static class Holder {
        public final View itemView;

        public Holder(View itemView) {
            this.itemView = itemView;
        }
    }
}
