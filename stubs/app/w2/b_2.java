/* Stand-in for the styled rate-dialog library (not served here), built on the app's MaterialDialog. */
package w2;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telvivo.selfie.picture.collage.MaterialDialog;

/** A styled dialog: a coloured header with an icon, a title, a description and three buttons. */
public class b_2 {

    /**
     * The builder: {@code o} title, {@code e} description, {@code g} header colour, {@code h} icon,
     * {@code r} cancelable, {@code s} icon animation, {@code m}/{@code d} the neutral button,
     * {@code i}/{@code b} the negative one, {@code k}/{@code c} the positive one; {@code q} shows.
     */
    public static class b_3 {
        private final Context context;
        private final MaterialDialog.Builder builder;
        private int headerColor;
        private int icon;
        private boolean cancelable = true;

        public b_3(Context context) {
            this.context = context;
            this.builder = new MaterialDialog.Builder(context);
        }

        public b_3 o(int title) {
            builder.title(title);
            return this;
        }

        public b_3 e(int description) {
            builder.content(description);
            return this;
        }

        public b_3 g(int colorRes) {
            headerColor = colorRes;
            return this;
        }

        public b_3 r(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public b_3 s(boolean iconAnimation) {
            return this;
        }

        public b_3 h(int iconRes) {
            icon = iconRes;
            return this;
        }

        public b_3 m(int text) {
            builder.neutralText(text);
            return this;
        }

        public b_3 i(int text) {
            builder.negativeText(text);
            return this;
        }

        public b_3 k(int text) {
            builder.positiveText(text);
            return this;
        }

        public b_3 d(MaterialDialog.SingleButtonCallback callback) {
            builder.onNeutral(callback);
            return this;
        }

        public b_3 b(MaterialDialog.SingleButtonCallback callback) {
            builder.onNegative(callback);
            return this;
        }

        public b_3 c(MaterialDialog.SingleButtonCallback callback) {
            builder.onPositive(callback);
            return this;
        }

        public MaterialDialog q() {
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
