/*
 * Independent static helpers for the UI layer: reading a raw text resource, showing or hiding the
 * soft keyboard, removing a list's overscroll footer by reflection, coloring the tail of a
 * TextView's text, checking image file suffixes, and parsing ints with a fallback of 0.
 */
package com.ts.wxt.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * UI组件通用工具类
 *
 */
public final class UiUtil 
{
    /**
     * 读取res/raw下文本文件
     *
     * @param context
     * @param resId
     * @return
     */
    public static String readRawResource(Context context, int resId)
    {
        InputStream inputStream = null;

        /**
         * BufferedReader for buffer
         * */
        BufferedReader bufferedReader = null;
        // Stays "" when the resource cannot be opened or a read fails, because the result is
        // assigned only after the whole loop succeeds.
        String resultString = "";
        try
        {
            /**
             * Get the text file
             */
            inputStream = context.getResources().openRawResource(resId);

            // With no charset argument, the reader decodes with the platform default charset.
            bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder buffer = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine()) != null)
            {
                // readLine strips "\n" or "\r\n", and every line gets '\n' back, e.g. "a\r\nb"
                // becomes "a\nb\n".
                buffer.append(line).append('\n');
            }
            resultString = buffer.toString();
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }
        finally
        {
            // Closing the raw stream is enough, since the reader only wraps it and holds no other
            // resource.
            if (inputStream != null)
            {
                try
                {
                    inputStream.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        return resultString;
    }

    /**
     * Cached from the first caller's context and reused by both keyboard helpers.
     */
    private static InputMethodManager inputMethodManager;

    public static void toggleSoftKeyboard(Context context)
    {
        if(inputMethodManager == null)
            inputMethodManager = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Toggling shows the keyboard when it is hidden and hides it when it is shown.
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public static void hideSoftKeyboard(Context context, EditText editText)
    {
        if(inputMethodManager == null)
            inputMethodManager = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        // Focus is cleared after hiding, so the field stops holding input focus.
        editText.clearFocus();
    }

    @SuppressWarnings("rawtypes")
    public static void clearOverscrollFooter(ListView listView)
    {
        // getMethod searches public methods of the runtime class, including inherited ones, so any
        // ListView subclass works.
        Class abslistview = listView.getClass();
        try
        {
            // Where the method does not exist, NoSuchMethodException is only logged and the list
            // is left unchanged.
            Method m = abslistview.getMethod("setOverscrollFooter", Drawable.class);
            try
            {
                // Passing a null Drawable removes the footer drawable.
                m.invoke(listView, (Drawable) null);
            }
            catch (IllegalArgumentException e)
            {
                e.printStackTrace();
            }
            catch (IllegalAccessException e)
            {
                e.printStackTrace();
            }
            catch (InvocationTargetException e)
            {
                e.printStackTrace();
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    public static void setColorSpan(TextView textView, String str, int start, int color)
    {
        SpannableStringBuilder spanStr = new SpannableStringBuilder(str);
        // Colors from start to the end of the string; e.g. "Total: 42" with start 7 colors "42".
        // SPAN_EXCLUSIVE_INCLUSIVE lets text appended at the end take the color. A start outside
        // 0..length throws.
        spanStr.setSpan(new ForegroundColorSpan(color), start, str.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        textView.setText(spanStr);
    }

    public static void setColorSpanTrimmed(TextView textView, String str, int start, int color, int trimmed)
    {
        SpannableStringBuilder spanStr = new SpannableStringBuilder(str);
        // Leaves the last trimmed characters uncolored, e.g. "abc123xy" with start 3 and trimmed 2
        // colors "123". The end must stay at or after start.
        spanStr.setSpan(new ForegroundColorSpan(color), start, str.length() - trimmed,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        textView.setText(spanStr);
    }

    public static boolean isImageFile(String imageStr)
    {
        // The check is case-sensitive and looks for no dot, so "a.PNG" fails and "xpng" passes; a
        // null argument throws.
        return imageStr.endsWith("png") || imageStr.endsWith("jpg") || imageStr.endsWith("bmp") || imageStr.endsWith("jpeg");
    }

    public static int parseIntSafe(String intStr)
    {
        // Returns 0 for null, empty, non-numeric or out-of-range input, which cannot be told apart
        // from a real "0".
        int resInt = 0;
        try
        {
            resInt = Integer.parseInt(intStr);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return resInt;
    }
}
