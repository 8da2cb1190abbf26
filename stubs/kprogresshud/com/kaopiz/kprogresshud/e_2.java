// Stand-in for KProgressHUD (com.kaopiz:kprogresshud): not served by any registry here.
package com.kaopiz.kprogresshud;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A modal spinner with a label, built in code on a plain Dialog. R8 names: a dismiss, b isShowing,
 * c setCancellable, d setLabel, e setStyle(SPIN_INDETERMINATE), f show.
 */
public class e_2 {
    private final Dialog dialog;
    private final TextView label;

    public e_2(Context context) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        layout.setBackgroundColor(0xCC000000);
        layout.addView(new ProgressBar(context));
        label = new TextView(context);
        label.setTextColor(Color.WHITE);
        label.setGravity(Gravity.CENTER);
        layout.addView(label);
        dialog.setContentView(layout);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /** setStyle(SPIN_INDETERMINATE): the spinner is the only style here. */
    public e_2 e() {
        return this;
    }

    /** setCancellable(true): back dismisses the HUD. */
    public e_2 c() {
        dialog.setCancelable(true);
        return this;
    }

    /** setLabel: also updates the label while the HUD shows. */
    public e_2 d(String text) {
        label.setText(text);
        return this;
    }

    /** show: does nothing while the HUD already shows. */
    public e_2 f() {
        if (!dialog.isShowing()) {
            dialog.show();
        }
        return this;
    }

    public boolean b() {
        return dialog.isShowing();
    }

    public void a() {
        dialog.dismiss();
    }
}
