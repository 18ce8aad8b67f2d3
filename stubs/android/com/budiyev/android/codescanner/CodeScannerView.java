// Stands in for the code scanner library class CodeScannerView (not served; the camera is a
// device): the view the scanner shows in.
package com.budiyev.android.codescanner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A plain layout: the stand-in camera draws no preview into it.
 */
public class CodeScannerView extends FrameLayout {

    public CodeScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
