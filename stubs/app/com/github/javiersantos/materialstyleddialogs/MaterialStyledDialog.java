/* Stand-in for the styled rate-dialog library (not served here), built on the app's MaterialDialog. */
package com.github.javiersantos.materialstyleddialogs;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telvivo.selfie.picture.collage.MaterialDialog;

/** A styled dialog: a coloured header with an icon, a title, a description and three buttons. */
public class MaterialStyledDialog {

    /** The builder. */
    public static class Builder {
        private final Context context;
        private final MaterialDialog.Builder builder;
        private int headerColor;
        private int icon;
        private boolean cancelable = true;

        public Builder(Context context) {
            this.context = context;
            this.builder = new MaterialDialog.Builder(context);
        }

        public Builder setTitle(int title) {
            builder.title(title);
            return this;
        }

        public Builder setDescription(int description) {
            builder.content(description);
            return this;
        }

        public Builder setHeaderColor(int colorRes) {
            headerColor = colorRes;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * This stub ignores the flag, so the icon never animates; the library animates the header
         * icon when it is true.
         */
        public Builder withIconAnimation(boolean iconAnimation) {
            return this;
        }

        public Builder setIcon(int iconRes) {
            icon = iconRes;
            return this;
        }

        public Builder setNeutralText(int text) {
            builder.neutralText(text);
            return this;
        }

        public Builder setNegativeText(int text) {
            builder.negativeText(text);
            return this;
        }

        public Builder setPositiveText(int text) {
            builder.positiveText(text);
            return this;
        }

        public Builder onNeutral(MaterialDialog.SingleButtonCallback callback) {
            builder.onNeutral(callback);
            return this;
        }

        public Builder onNegative(MaterialDialog.SingleButtonCallback callback) {
            builder.onNegative(callback);
            return this;
        }

        public Builder onPositive(MaterialDialog.SingleButtonCallback callback) {
            builder.onPositive(callback);
            return this;
        }

        public MaterialDialog show() {
            MaterialDialog dialog = builder.build();
            dialog.setCancelable(cancelable);
            ImageView header = new ImageView(context);
            if (icon != 0) {
                header.setImageResource(icon);
            }
            if (headerColor != 0) {
                header.setBackgroundColor(context.getResources().getColor(headerColor));
            }
            ViewGroup content = dialog.findViewById(android.R.id.content);
            ((ViewGroup) content.getChildAt(0)).addView(header, 0);
            dialog.show();
            return dialog;
        }
    }
}
