/*
 * Builds toast-like messages as Dialogs. Each makeText overload inflates layout_toast, makes the
 * window background transparent, turns off dimming behind it, and styles the card, text and
 * leading icon by Type. A dismiss is posted for 5000 ms after makeText runs, and a tap on the
 * message closes it sooner. The dialog is returned unshown, so the caller must call show(). The
 * first two overloads place the window from the display height and API level, while the third
 * takes the gravity from the caller.
 */
package com.dramerix.naheedpk.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;

import com.dramerix.naheedpk.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class MyToast extends Dialog
{

    public static final String TAG = "MYTOAST";

    /**
     * Selects the card background, text color and icon; a null type matches no branch and leaves
     * the layout's own styling.
     */
    public enum Type
    {
        ERROR,
        SUCCESS,
        WARNING,
        INFO
    }

    /**
     * Source-retained IntDef, so lint limits duration arguments to LENGTH_SHORT or LENGTH_LONG; it
     * has no runtime effect.
     */
    @IntDef({LENGTH_SHORT, LENGTH_LONG})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Duration {}

    /**
     * Values for the Duration annotation; only lint checks them.
     */
    public static final int LENGTH_SHORT = 0;

    public static final int LENGTH_LONG = 1;


    /**
     * Plain constructor; the makeText factories build ordinary Dialog instances rather than
     * MyToast ones.
     */
    public MyToast(@NonNull Context context)
    {
        super(context);
    }

    /**
     * The context must be an Activity, because it is cast to one to read the display metrics. A
     * FragmentActivity argument selects the more specific overload below, which needs no cast.
     */
    public static Dialog makeText(final Context context, CharSequence message, @Duration int duration, Type type)
    {

        final Dialog dialog = new Dialog(context);
        // The inflater comes from the given context, so the view picks up that context's theme.
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent, so the layout_ attributes of the root are not turned into
        // layout params here.
        View view = layoutInflater.inflate(R.layout.layout_toast, null);

        // A transparent decor background leaves only the card's own shape and color visible.
        dialog.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();

        // Metrics are read on every call, so the height reflects the display as it is now.
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int displayHeight = metrics.heightPixels;

        // Above API 28, the window keeps its default gravity and gets y = 35% of the display
        // height; a 2000 px display gives y = 700. At API 28 and below, it is pinned to the bottom
        // with no offset.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.P)
        {
            layoutParams.y = (int) (displayHeight*0.35);
        }
        else
        {
            layoutParams.gravity = Gravity.BOTTOM;
        }

        // Clears only the dim flag, so the content behind stays undimmed while the other window
        // flags are kept.
        layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        // Edits to the attributes object take effect once they are written back here.
        window.setAttributes(layoutParams);

        CardView cardView = view.findViewById(R.id.cardView);
        TextView textView = view.findViewById(R.id.message);

        // Each type pairs a card background, a text color and a start icon, with the colors parsed
        // from fixed hex strings by Color.parseColor.
        if(type == Type.ERROR)
        {
            cardView.setCardBackgroundColor(Color.parseColor("#F7D1D5"));
            textView.setTextColor(Color.parseColor("#B51F44"));
            Drawable drawable = context.getResources().getDrawable(R.drawable.ic_baseline_cancel_24);
            // WithIntrinsicBounds sizes the icon from the drawable itself and places it before the
            // text.
            textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        }
        else if(type == Type.SUCCESS)
        {
            cardView.setCardBackgroundColor(Color.parseColor("#BCFCB1"));
            textView.setTextColor(Color.parseColor("#549C0D"));
            Drawable drawable = context.getResources().getDrawable(R.drawable.ic_baseline_done_24);
            textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        }
        else if(type == Type.WARNING)
        {
            cardView.setCardBackgroundColor(Color.parseColor("#FCE6C6"));
            textView.setTextColor(Color.parseColor("#C47A1B"));
            Drawable drawable = context.getResources().getDrawable(R.drawable.ic_baseline_error_outline_24);
            textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        }
        else if(type == Type.INFO)
        {
            cardView.setCardBackgroundColor(Color.parseColor("#BEEFF7"));
            textView.setTextColor(Color.parseColor("#14859D"));
            Drawable drawable = context.getResources().getDrawable(R.drawable.ic_baseline_info_24);
            textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        }

        textView.setText(message);


        // Posted through the view, so it runs on the view's handler 5000 ms later and closes the
        // dialog even if the user never taps it.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
            }
        }, 5000);

        // A tap anywhere on the message closes it before the timer fires.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Content is set last here, while the third overload sets it before adjusting the window.
        dialog.setContentView(view);



        return dialog;
    }

    /**
     * Same steps as the Context overload, but the FragmentActivity supplies the window manager
     * directly, so no cast is needed.
     */
    public static Dialog makeText(final FragmentActivity context, CharSequence message, @Duration int duration, Type type)
    {

        final Dialog dialog = new Dialog(context);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.layout_toast, null);

        dialog.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();

        DisplayMetrics metrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int displayHeight = metrics.heightPixels;

        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.P)
        {
            layoutParams.y = (int) (displayHeight*0.35);
        }
        else
        {
            layoutParams.gravity = Gravity.BOTTOM;
        }

        layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(layoutParams);

        CardView cardView = view.findViewById(R.id.cardView);
        TextView textView = view.findViewById(R.id.message);

        if(type == Type.ERROR)
        {
            cardView.setCardBackgroundColor(Color.parseColor("#F7D1D5"));
            textView.setTextColor(Color.parseColor("#B51F44"));
            Drawable drawable = context.getResources().getDrawable(R.drawable.ic_baseline_cancel_24);
            textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        }
        else if(type == Type.SUCCESS)
        {
            cardView.setCardBackgroundColor(Color.parseColor("#BCFCB1"));
            textView.setTextColor(Color.parseColor("#549C0D"));
            Drawable drawable = context.getResources().getDrawable(R.drawable.ic_baseline_done_24);
            textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        }
        else if(type == Type.WARNING)
        {
            cardView.setCardBackgroundColor(Color.parseColor("#FCE6C6"));
            textView.setTextColor(Color.parseColor("#C47A1B"));
            Drawable drawable = context.getResources().getDrawable(R.drawable.ic_baseline_error_outline_24);
            textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        }
        else if(type == Type.INFO)
        {
            cardView.setCardBackgroundColor(Color.parseColor("#BEEFF7"));
            textView.setTextColor(Color.parseColor("#14859D"));
            Drawable drawable = context.getResources().getDrawable(R.drawable.ic_baseline_info_24);
            textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        }

        textView.setText(message);


        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
            }
        }, 5000);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setContentView(view);



        return dialog;
    }


    /**
     * Takes a Gravity value from the caller instead of reading display metrics, so no Activity
     * cast is involved and no y offset is set.
     */
    public static Dialog makeText(final Context context, CharSequence message, @Duration int duration, Type type, int gravityType)
    {


        final Dialog dialog = new Dialog(context);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.layout_toast, null);

        dialog.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);

        // Here the content view is attached before the window attributes are read and changed.
        dialog.setContentView(view);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // gravityType replaces the window gravity outright; for example, Gravity.TOP places the
        // card at the top of the screen.
        layoutParams.gravity = gravityType;
        layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(layoutParams);

        CardView cardView = view.findViewById(R.id.cardView);
        TextView textView = view.findViewById(R.id.message);

        if(type == Type.ERROR)
        {
            cardView.setCardBackgroundColor(Color.parseColor("#F7D1D5"));
            textView.setTextColor(Color.parseColor("#B51F44"));
            Drawable drawable = context.getResources().getDrawable(R.drawable.ic_baseline_cancel_24);
            textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        }
        else if(type == Type.SUCCESS)
        {
            cardView.setCardBackgroundColor(Color.parseColor("#BCFCB1"));
            textView.setTextColor(Color.parseColor("#549C0D"));
            Drawable drawable = context.getResources().getDrawable(R.drawable.ic_baseline_done_24);
            textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        }
        else if(type == Type.WARNING)
        {
            cardView.setCardBackgroundColor(Color.parseColor("#FCE6C6"));
            textView.setTextColor(Color.parseColor("#C47A1B"));
            Drawable drawable = context.getResources().getDrawable(R.drawable.ic_baseline_error_outline_24);
            textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        }
        else if(type == Type.INFO)
        {
            cardView.setCardBackgroundColor(Color.parseColor("#BEEFF7"));
            textView.setTextColor(Color.parseColor("#14859D"));
            Drawable drawable = context.getResources().getDrawable(R.drawable.ic_baseline_info_24);
            textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        }

        textView.setText(message);

        // The dialog was just created and not shown, so this check is true and a timed dismiss
        // is posted. A tap on the view dismisses it sooner.
        if(!dialog.isShowing())
        {
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dialog.dismiss();
                }
            }, 5000);
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });



        return dialog;
    }
}
