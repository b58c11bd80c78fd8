// Stand-in for io.github.kobakei:materialfabspeeddial, which is not served: a floating button that
// opens the items of the menu that the layout gives it in its fab_menu attribute.
package io.github.kobakei.materialfabspeeddial;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a vertical layout whose main button shows or hides a column of mini buttons, one for each
 * item of the menu resource named by an attribute called fab_menu; tapping an item hides the
 * column and passes its button, label and id to every added listener.
 */
public class FabSpeedDial extends LinearLayout {

    public interface OnMenuItemClickListener {
        void onMenuItemClick(FloatingActionButton fab, @Nullable TextView textView, int itemId);
    }

    private final List<OnMenuItemClickListener> listeners = new ArrayList<>();
    private final LinearLayout items;

    public FabSpeedDial(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.END);
        items = new LinearLayout(context);
        items.setOrientation(LinearLayout.VERTICAL);
        items.setVisibility(GONE);
        addView(items);

        FloatingActionButton mainFab = new FloatingActionButton(context);
        mainFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                items.setVisibility(items.getVisibility() == VISIBLE ? GONE : VISIBLE);
            }
        });
        addView(mainFab);

        int menuRes = 0;
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            if ("fab_menu".equals(attrs.getAttributeName(i))) {
                menuRes = attrs.getAttributeResourceValue(i, 0);
            }
        }
        if (menuRes != 0) {
            Menu menu = new PopupMenu(context, this).getMenu();
            new android.view.MenuInflater(context).inflate(menuRes, menu);
            for (int i = 0; i < menu.size(); i++) {
                addItem(context, menu.getItem(i));
            }
        }
    }

    private void addItem(Context context, final MenuItem item) {
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
        final TextView label = new TextView(context);
        label.setText(item.getTitle());
        final FloatingActionButton fab = new FloatingActionButton(context);
        fab.setSize(FloatingActionButton.SIZE_MINI);
        fab.setImageDrawable(item.getIcon());
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                items.setVisibility(GONE);
                for (OnMenuItemClickListener listener : listeners) {
                    listener.onMenuItemClick(fab, label, item.getItemId());
                }
            }
        });
        row.addView(label);
        row.addView(fab);
        items.addView(row);
    }

    public void addOnMenuItemClickListener(OnMenuItemClickListener listener) {
        listeners.add(listener);
    }
}
