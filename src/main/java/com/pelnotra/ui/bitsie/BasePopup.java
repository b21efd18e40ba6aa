package com.pelnotra.ui.bitsie;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * <p>Base class that manages a <code>PopupWindow</code></p>
 */
public class BasePopup {

    protected Drawable background = null; //Main window background.
    protected WindowManager windowManager;//Reference to the window manager
    protected PopupWindow popupWindow; //The popup window
    protected View contentView; //content view of the popup window.

    /**
     * Constructor.
     *
     * @param context Context
     */
    public BasePopup(Context context) {

        // The interceptor consumes only ACTION_OUTSIDE, which closes the popup. Every other touch
        // returns false, so the popup's own views still handle it.
        popupWindow = new PopupWindow(context);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popupWindow.dismiss();

                    return true;
                }

                return false;
            }
        });

        // Subclasses read the display width from this window manager when they position the popup.
        windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * Set the content view of the popup window
     * @param root the content view to use. This can be inflated as an xml document or
     * you may use the contentView of another instance of a QuickAction
     */
    public void setContentView(View root) {
        contentView = root;
        popupWindow.setContentView(contentView);
    }

    /**
     * Will be invoked just before the pop-up is shown. May be overridden by subclasses.
     */
    protected void onShow() {
    }

    /**
     * Prepares the popup window before it is shown.
     */
    protected void show() {
        // Content must be set first, either through setContentView or by a subclass assigning
        // contentView; otherwise show() throws.
        if (contentView == null) {
            throw new IllegalStateException(
                    "setContentView was not called with a view to display.");
        }

        // onShow runs before the window is configured, so a subclass can still set background
        // here.
        onShow();
        // A background drawable is always set, using an empty BitmapDrawable when none was given.
        if (background == null) {
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
        } else {

            popupWindow.setBackgroundDrawable(background);
        }
        popupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        // Outside-touchable lets the interceptor above receive ACTION_OUTSIDE.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setContentView(contentView);
    }

        /**
         * PopupWindow holds a single dismiss listener, so this replaces any earlier one, including
         * the one ActionMenu registers.
         */
        public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
            this.popupWindow.setOnDismissListener(listener);
        }

    public void dismiss(){
        popupWindow.dismiss();
    }
}
