/*
 * Builds the app's dialogs in code. A Builder collects resource ids, colours, a theme and button
 * callbacks, and the private constructor stacks title, content, custom view and a button row in a
 * vertical LinearLayout. A resource id of 0 means that part is left out. Each button runs its
 * callback, if there is one, and then dismisses the dialog. build() only creates the dialog;
 * show() creates and shows it.
 */
package com.telvivo.selfie.picture.collage;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import materialdialogs.DialogAction;
import materialdialogs.Theme;

/**
 * The app's dialog: an optional title, message and custom view above a row of buttons. A button
 * runs its callback, then dismisses the dialog.
 */
public class MaterialDialog extends Dialog {

    public interface SingleButtonCallback {
        void onClick(MaterialDialog dialog, DialogAction which);
    }

    /**
     * Null unless the builder set a custom layout; getCustomView returns it so callers can find
     * views inside.
     */
    private View customView;

    private MaterialDialog(Builder builder) {
        super(builder.context);
        Context context = builder.context;
        boolean dark = builder.theme == Theme.DARK;
        int textColor = dark ? Color.WHITE : Color.BLACK;
        // 16dp in pixels: at density 2.0 this is 32px, and the bottom padding gets half of it,
        // 16px.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad / 2);
        root.setBackgroundColor(dark ? Color.DKGRAY : Color.WHITE);

        if (builder.title != 0) {
            TextView title = new TextView(context);
            title.setText(builder.title);
            title.setTextSize(20);
            // A title colour of 0 (fully transparent) counts as unset and falls back to the
            // theme's text colour.
            title.setTextColor(builder.titleColor != 0 ? builder.titleColor : textColor);
            title.setPadding(0, 0, 0, pad / 2);
            root.addView(title);
        }
        if (builder.content != 0) {
            TextView content = new TextView(context);
            content.setText(builder.content);
            content.setTextColor(textColor);
            root.addView(content);
        }
        if (builder.customViewRes != 0) {
            // Inflated against root for its layout params but not attached yet, because it may go
            // inside a ScrollView first.
            customView = LayoutInflater.from(context).inflate(builder.customViewRes, root, false);
            if (builder.wrapInScroll) {
                ScrollView scroll = new ScrollView(context);
                scroll.addView(customView);
                root.addView(scroll);
            } else {
                root.addView(customView);
            }
        }

        // Buttons are added neutral, negative, positive and pushed to the end, so in a
        // left-to-right layout the positive button is rightmost.
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(android.view.Gravity.END);
        addButton(buttons, builder.neutralText, builder.onNeutral, DialogAction.NEUTRAL);
        addButton(buttons, builder.negativeText, builder.onNegative, DialogAction.NEGATIVE);
        addButton(buttons, builder.positiveText, builder.onPositive, DialogAction.POSITIVE);
        root.addView(buttons);

        setContentView(root);
    }

    /**
     * A text id of 0 adds no button; the tag records which action the button stands for.
     */
    private void addButton(LinearLayout row, int text, final SingleButtonCallback callback, final DialogAction which) {
        if (text == 0) {
            return;
        }
        Button button = new Button(getContext());
        button.setText(text);
        button.setTag(which);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no callback the button still closes the dialog.
                if (callback != null) {
                    callback.onClick(MaterialDialog.this, which);
                }
                // Dismissing after the callback lets the callback still use the showing dialog.
                dismiss();
            }
        });
        row.addView(button);
    }

    public View getCustomView() {
        return customView;
    }

    /**
     * Every int field defaults to 0, which means absent; the theme defaults to LIGHT.
     */
    public static class Builder {
        private final Context context;
        private int title;
        private int titleColor;
        private int content;
        private int customViewRes;
        private boolean wrapInScroll;
        private int positiveText;
        private int negativeText;
        private int neutralText;
        private SingleButtonCallback onPositive;
        private SingleButtonCallback onNegative;
        private SingleButtonCallback onNeutral;
        private Theme theme = Theme.LIGHT;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(int title) {
            this.title = title;
            return this;
        }

        public Builder titleColor(int color) {
            this.titleColor = color;
            return this;
        }

        public Builder content(int content) {
            this.content = content;
            return this;
        }

        /**
         * wrapInScrollView puts the inflated layout inside a ScrollView so a tall layout can
         * scroll.
         */
        public Builder customView(int layoutRes, boolean wrapInScrollView) {
            this.customViewRes = layoutRes;
            this.wrapInScroll = wrapInScrollView;
            return this;
        }

        public Builder positiveText(int text) {
            this.positiveText = text;
            return this;
        }

        public Builder negativeText(int text) {
            this.negativeText = text;
            return this;
        }

        public Builder neutralText(int text) {
            this.neutralText = text;
            return this;
        }

        public Builder onPositive(SingleButtonCallback callback) {
            this.onPositive = callback;
            return this;
        }

        public Builder onNegative(SingleButtonCallback callback) {
            this.onNegative = callback;
            return this;
        }

        public Builder onNeutral(SingleButtonCallback callback) {
            this.onNeutral = callback;
            return this;
        }

        public Builder theme(Theme theme) {
            this.theme = theme;
            return this;
        }

        public MaterialDialog build() {
            return new MaterialDialog(this);
        }

        /**
         * Equivalent to build() followed by show(); returns the dialog so the caller can reach its
         * custom view.
         */
        public MaterialDialog show() {
            MaterialDialog dialog = build();
            dialog.show();
            return dialog;
        }
    }
}
