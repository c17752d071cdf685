/*
 * Renders HostActivity on a fixed 360 by 640 dp screen with native graphics, so that drawing the
 * window produces pixels. It also walks the view tree to print a text outline of the form. Nothing
 * is asserted: the run fails only if an exception is thrown.
 */
package com.vs2.hikeshare;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app in Robolectric, its host here: launches HostActivity, prints what the screen
 * shows and writes target/start-screen.png. Run by name only (see README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        // visible() attaches and lays out the window, which gives the decor view the non-zero
        // width and height that createBitmap needs.
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().visible().get();
        View root = activity.getWindow().getDecorView();
        print(root);

        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must already exist
        // there.
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start-screen.png");
    }

    /**
     * Walks the tree depth first, with children in layout order. CheckBox and EditText are tested
     * before TextView, and CheckBox before Button, because each is a subclass of the later class
     * and would otherwise print in the wrong form.
     */
    private static void print(View view) {
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i));
        } else if (view instanceof CheckBox) {
            System.out.println((((CheckBox) view).isChecked() ? "[x] " : "[ ] ") + ((CheckBox) view).getText());
        } else if (view instanceof EditText) {
            System.out.println("  [" + ((EditText) view).getText() + "]");
        } else if (view instanceof Button) {
            System.out.println("(" + ((Button) view).getText() + ")");
        } else if (view instanceof TextView) {
            System.out.println(((TextView) view).getText());
        }
    }
}
