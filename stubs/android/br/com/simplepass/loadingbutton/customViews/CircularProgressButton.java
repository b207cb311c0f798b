/*
 * Stand-in for the loading-button library's CircularProgressButton, which no registry serves: a
 * plain Button whose animations are a busy state (disabled, with a short busy text) and back.
 */
package br.com.simplepass.loadingbutton.customViews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class CircularProgressButton extends Button {
    private CharSequence idleText;

    public CircularProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the busy state, then invokes the callback. */
    public void startAnimation(Function0<Unit> onAnimationEnd) {
        idleText = getText();
        setEnabled(false);
        setText("…");
        // This stub calls back at once, unlike the library, which first morphs the button into a
        // progress circle.
        onAnimationEnd.invoke();
    }

    /** Restores the text and the enabled state from before startAnimation, then invokes the callback. */
    public void revertAnimation(Function0<Unit> onAnimationEnd) {
        if (idleText != null) {
            setText(idleText);
        }
        setEnabled(true);
        onAnimationEnd.invoke();
    }
}
