/*
 * Draws falling coin bitmaps on top of a layout that holds the refresh indicator image.
 * startCoinFlash finds the indicator child and creates three Coin objects. Each Coin sets its
 * Scroller to move from a random point near the indicator's horizontal center down to a fixed
 * height. onDraw advances every coin, draws the ones still moving, restarts the finished ones and
 * invalidates itself, so the loop runs until stop clears the array.
 */
package cn.branotia.community.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Scroller;

import cn.branotia.plugin.community.R;

import java.util.Random;

public class CPRefreshPigView extends LinearLayout {

    /**
     * Looked up lazily by startCoinFlash. Coin.init reads its left and right edges, so it must be
     * found before any coin is created.
     */
    ImageView refreshIndicator;

    public CPRefreshPigView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        // Decoded once here. Its width also sets the horizontal spacing between start columns in
        // Coin.init.
        bitmapCoin = ((BitmapDrawable) getResources().getDrawable(R.drawable.cp_refresh_coin)).getBitmap();
    }

    public void startCoinFlash(){
        if(refreshIndicator == null){
            refreshIndicator = (ImageView) findViewById(R.id.indicator);
        }
        // Replacing the array restarts every coin, so a second call while animating resets all
        // paths.
        coins = new Coin[3];
        for (int i = 0; i < coins.length; i++) {
            coins[i] = new Coin(getContext());
        }
        invalidate();
    }

    public void stop(){
        // A null array is what makes onDraw stop drawing and stop requesting further frames.
        coins = null;
        invalidate();
    }

    Coin[] coins;

    Paint paint = new Paint();

    public class Coin {
        Random r = new Random();
        public Scroller position;
        int width;
        int height;

        public Coin(Context context){
            position = new Scroller(context, new AccelerateInterpolator());
            init(true);
        }

        public void init(boolean first) {
            final View v = refreshIndicator;
            width = getContext().getResources().getDrawable(R.drawable.cp_refresh_pig).getMinimumWidth();
            // The fall ends 29 dp below the top, converted to pixels.
            height = (int) (29 * getContext().getResources().getDisplayMetrics().density);
            int space = (int) (1.0f * bitmapCoin.getWidth());
            // Start x is the indicator center shifted by -1, 0 or +1 coin widths; for example,
            // center 100 with a 20px coin gives 80, 100 or 120.
            int x0 = (v.getLeft() + v.getRight()) / 2 + (r.nextInt(3) - 1 ) * space;
            int y0 = 0;
            if(first){
                // Only the first drop starts at a random height in the upper half, which staggers
                // the initial coins. Later drops start at 0.
                y0 = r.nextInt(height / 2);
            }
            int x1 = (v.getLeft() + v.getRight()) / 2;
            int y1 = height;
            // Duration is 200 to 1000 ms in 200 ms steps.
            int time = r.nextInt(5) + 1;
            position.startScroll(x0, y0, x1 - x0, y1 - y0, time * 200);
        }
    }

    Bitmap bitmapCoin;

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if(coins != null){
            for (int i = 0, coinsLength = coins.length; i < coinsLength; i++) {
                Coin coin = coins[i];
                // Once the path has finished, the coin is relaunched instead of drawn for that
                // frame.
                if(coin.position.computeScrollOffset()){
                    canvas.drawBitmap(bitmapCoin, coin.position.getCurrX(), coin.position.getCurrY(), null);
                }else{
                    coin.init(false);
                }
            }
            // Invalidating from onDraw keeps frames coming while coins is non-null.
            invalidate();
        }
    }
}
