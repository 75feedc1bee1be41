// AlertDialogBuilder: the app's dialog with a title, a message or custom views, and two buttons.
package dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A Dialog built in code. The buttons do not dismiss the dialog by themselves: a listener gets
 * the dialog and dismisses it when it is done; a null listener just dismisses. Each part stays
 * hidden until it is set.
 */
public class AlertDialogBuilder extends Dialog {

    /**
     * Built once in the constructor; the setters below only fill in text and make a part visible.
     */
    private final TextView titleView;
    private final TextView messageView;
    private final LinearLayout body;
    private final Button positiveButton;
    private final Button negativeButton;

    public AlertDialogBuilder(Context context, int themeRes) {
        super(context, themeRes);
        // Must come before setContentView; Android refuses window features once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Context ctx = getContext();
        // Example: at density 2.0, dp(20) is 40 px.
        int pad = dp(20);

        LinearLayout root = new LinearLayout(ctx);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, dp(8));

        titleView = new TextView(ctx);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        titleView.setPadding(0, 0, 0, dp(12));
        titleView.setVisibility(View.GONE);
        root.addView(titleView);

        // The body holds messageView at index 0, so a custom view added at index 0 goes above the
        // message.
        body = new LinearLayout(ctx);
        body.setOrientation(LinearLayout.VERTICAL);
        messageView = new TextView(ctx);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        messageView.setVisibility(View.GONE);
        body.addView(messageView);
        root.addView(body, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout buttons = new LinearLayout(ctx);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.END);
        // Negative is added first, so it sits left of positive; Gravity.END pushes both to the
        // right edge.
        negativeButton = newButton(ctx);
        positiveButton = newButton(ctx);
        buttons.addView(negativeButton);
        buttons.addView(positiveButton);
        root.addView(buttons, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(root);
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
    }

    public void setMessage(int textRes) {
        setMessageText(getContext().getText(textRes));
    }

    /** Links and clickable spans in the text respond to taps. */
    public void setMessageText(CharSequence text) {
        messageView.setText(text);
        // LinkMovementMethod makes links and clickable spans respond; setMessage and
        // setHtmlMessage both come through here.
        messageView.setMovementMethod(LinkMovementMethod.getInstance());
        messageView.setVisibility(View.VISIBLE);
    }

    public void setHtmlMessage(String html) {
        // Legacy mode separates block elements such as paragraphs with blank lines.
        setMessageText(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY));
    }

    /** Adds the view to the dialog's body at the given index (0 is the top). */
    public void setCustomView(View view, int index) {
        // An index of -1 appends; an index larger than the body's child count throws
        // IndexOutOfBoundsException.
        body.addView(view, index);
    }

    public void setCustomView(View view, ViewGroup.LayoutParams params, int index) {
        body.addView(view, index, params);
    }

    public void setPositiveButton(int textRes, DialogInterface.OnClickListener listener) {
        // The listener gets BUTTON_POSITIVE as which, so one listener can serve both buttons and
        // tell them apart.
        setButton(positiveButton, textRes, listener, DialogInterface.BUTTON_POSITIVE);
    }

    public void setNegativeButton(int textRes, DialogInterface.OnClickListener listener) {
        setButton(negativeButton, textRes, listener, DialogInterface.BUTTON_NEGATIVE);
    }

    public void enablePositive() {
        // Only makes the button clickable; it stays hidden until setPositiveButton has been
        // called.
        positiveButton.setEnabled(true);
    }

    public void disablePositive() {
        positiveButton.setEnabled(false);
    }

    /** Shows the dialog unless the activity is finishing or gone. */
    public void show(Activity activity) {
        // Showing a dialog for a finishing or destroyed activity fails with a bad window token, so
        // the dialog is not shown then.
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            show();
        }
    }

    /** Dismisses the dialog unless its activity is already destroyed. */
    public void dismissSafely(Activity activity) {
        // Does nothing when the dialog is not showing or the activity is null or destroyed.
        if (isShowing() && activity != null && !activity.isDestroyed()) {
            dismiss();
        }
    }

    private void setButton(Button button, int textRes, final DialogInterface.OnClickListener listener, final int which) {
        button.setText(textRes);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) {
                    dismiss();
                } else {
                    listener.onClick(AlertDialogBuilder.this, which);
                }
            }
        });
    }

    private static Button newButton(Context ctx) {
        // borderlessButtonStyle is passed as the default style attribute, giving flat text
        // buttons.
        Button button = new Button(ctx, null, android.R.attr.borderlessButtonStyle);
        button.setVisibility(View.GONE);
        return button;
    }

    private int dp(int value) {
        // Rounds to the nearest pixel: at density 1.5, dp(8) is 12; at 2.625, dp(20) is 52.5,
        // rounded to 53.
        return Math.round(value * getContext().getResources().getDisplayMetrics().density);
    }
}
