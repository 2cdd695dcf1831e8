/*
 * Turns the typed text into a tightly fitting transparent PNG. On Done it measures the text with a
 * magenta anti-aliased paint, draws it into a bitmap of exactly that size, writes the file into
 * the app's private files directory, and finishes with the path as a result. Empty input shows a
 * toast and keeps the screen open. Any failure while drawing or writing is logged, and the screen
 * also stays open.
 */
package com.norronix.neon.light.photomaker.filters.nocrop.editor.DJ;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.norronix.neon.light.photomaker.filters.nocrop.editor.Helper.Debug;
import com.norronix.neon.light.photomaker.filters.nocrop.editor.R;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Text screen. Done draws the typed text on a transparent bitmap of its size, saves it as a PNG
 * among the app's files and returns the path under "text_path".
 */
public class TextCreater extends Localbase {
    EditText et_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.text_creater);
        mcontext = this;
        et_text = findViewById(R.id.et_text);
        findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = et_text.getText().toString();
                if (text.length() == 0) {
                    Toast.makeText(getActivity(), R.string.enter_text, Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    paint.setColor(Color.MAGENTA);
                    paint.setTextSize(48 * getResources().getDisplayMetrics().density);
                    Paint.FontMetricsInt fm = paint.getFontMetricsInt();
                    // Width is the measured text rounded up, and height runs from the font's top
                    // to its bottom. With top -50 and bottom 13 the bitmap is 63 pixels high and
                    // the baseline below sits at y 50, so ascenders and descenders both fit.
                    Bitmap bitmap = Bitmap.createBitmap((int) Math.ceil(paint.measureText(text)),
                            fm.bottom - fm.top, Bitmap.Config.ARGB_8888);
                    new Canvas(bitmap).drawText(text, 0, -fm.top, paint);
                    // The current time in the name gives each Done a new file instead of
                    // overwriting the last one.
                    File file = new File(getFilesDir(), "text_" + System.currentTimeMillis() + ".png");
                    FileOutputStream out = new FileOutputStream(file);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.close();
                    setResult(RESULT_OK, new Intent().putExtra("text_path", file.getPath()));
                    finish();
                } catch (Exception e) {
                    Debug.PrintException(e);
                }
            }
        });
    }
}
