// Stand-in for the Unity engine's player view, which is not rebuilt here: a plain view filled with
// a solid placeholder colour, with the constructor that the game screen calls.
package com.unity3d.player;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {

    public UnityPlayer(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(0x3F, 0x51, 0xB5));
    }
}
