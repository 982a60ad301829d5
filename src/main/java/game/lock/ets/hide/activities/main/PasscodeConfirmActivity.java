/*
 * Runs the second step of setting a PIN: the user types four digits again on the same kind of
 * hidden-field keypad, and the entry is checked against the value the first screen stored under
 * "prf_set_pin_code". Key presses go through onClick into the hidden field, and its text watcher
 * fills the dots and runs the check when the fourth digit arrives. A match writes three lock flags
 * to SpUtil, closes the screen and shows a toast. A mismatch empties the entry and shakes the
 * keypad so the user can try again. Setup follows the same order as the first screen, so the
 * watcher is registered only after the initial clear.
 */
package game.lock.ets.hide.activities.main;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import game.lock.ets.hide.MitUtils.DcDataLoad.DcDataName;
import game.lock.ets.hide.R;
import game.lock.ets.hide.utils.BitmapUtils;
import game.lock.ets.hide.utils.SpUtil;

public class PasscodeConfirmActivity extends AppCompatActivity implements View.OnClickListener {
    AdView adView;
    /**
     * Must match the length the first screen stores. The comparison runs only once the entry
     * reaches this length, and a stored value of a different length can never match.
     */
    public static final int USER_PIN_MAX_CHAR = 4;
    private static final String TAG = "PinLockFragment_";
    Activity mContext;
    BitmapUtils bitmapUtils;
    DcDataName dcDataName;
    /**
     * Dot n is filled when the entry length becomes n. All four dots are emptied together on Clear
     * or on a mismatch.
     */
    ImageView imgRound_1, imgRound_2, imgRound_3, imgRound_4;
    ImageView imgPinLockConfirmBackground;

    /**
     * Hidden holder for the confirmation digits. It is changed only through onClick and
     * onRefreshDot.
     */
    EditText mUserAccessCode;
    TextView txtClear, txtCancel;
    TableLayout table_layout;
    private TextView mOneButton, mTwoButton, mThreeButton, mFourButton, mFiveButton, mSixButton, mSevenButton, mEightButton, mNineButton, mZeroButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_passcode_confirm);
        adView = findViewById(R.id.banner_adView);
        // An ad is requested only when a network is active or connecting. The listener below only
        // logs the result.
        if (isOnline()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                Log.e("TAG", "onAdLoaded: loaded");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.
                Log.e("TAG", "onAdFailedToLoad: fail");

            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdClosed() {
            }
        });
        mContext = this;
        // The helpers and views must exist before init() styles the keypad from them.
        bitmapUtils = new BitmapUtils(this);
        dcDataName = new DcDataName(this);
        findID();

        init();
    }

    private void findID() {
        mUserAccessCode = findViewById(R.id.edt_pass);
        // The field stays hidden. It is filled only by onClick, so digits come
        // from the keypad and not from a soft keyboard.
        mUserAccessCode.setVisibility(View.GONE);

        table_layout = findViewById(R.id.activity_login_pad_table_layout);
        txtClear = findViewById(R.id.txt_Clear);
        txtCancel = findViewById(R.id.txt_Cancel);

        mOneButton = findViewById(R.id.one_button);
        mTwoButton = findViewById(R.id.two_button);
        mThreeButton = findViewById(R.id.three_button);
        mFourButton = findViewById(R.id.four_button);
        mFiveButton = findViewById(R.id.five_button);
        mSixButton = findViewById(R.id.six_button);
        mSevenButton = findViewById(R.id.seven_button);
        mEightButton = findViewById(R.id.eight_button);
        mNineButton = findViewById(R.id.nine_button);
        mZeroButton = findViewById(R.id.zero_button);

        imgRound_1 = findViewById(R.id.pin_code_round1);
        imgRound_2 = findViewById(R.id.pin_code_round2);
        imgRound_3 = findViewById(R.id.pin_code_round3);
        imgRound_4 = findViewById(R.id.pin_code_round4);

        imgPinLockConfirmBackground = findViewById(R.id.img_PinLockConfirm_Background);

        mOneButton.setOnClickListener(this);
        mTwoButton.setOnClickListener(this);
        mThreeButton.setOnClickListener(this);
        mFourButton.setOnClickListener(this);
        mFiveButton.setOnClickListener(this);
        mSixButton.setOnClickListener(this);
        mSevenButton.setOnClickListener(this);
        mEightButton.setOnClickListener(this);
        mNineButton.setOnClickListener(this);
        mZeroButton.setOnClickListener(this);
        txtClear.setOnClickListener(this);
        txtCancel.setOnClickListener(this);

    }

    private void init() {
        imgPinLockConfirmBackground.setImageBitmap(bitmapUtils.getBackgroundBitmap());

        // The same shape preference used by the first screen picks the button background, so both
        // keypads look alike.
        int shapeScreenPinLock = SpUtil.getInstance().getInt("prf_selected_pinlock_shape_position");
        mOneButton.setBackground(dcDataName.getDcSingleShapePasscodeHover(shapeScreenPinLock));
        mTwoButton.setBackground(dcDataName.getDcSingleShapePasscodeHover(shapeScreenPinLock));
        mThreeButton.setBackground(dcDataName.getDcSingleShapePasscodeHover(shapeScreenPinLock));
        mFourButton.setBackground(dcDataName.getDcSingleShapePasscodeHover(shapeScreenPinLock));
        mFiveButton.setBackground(dcDataName.getDcSingleShapePasscodeHover(shapeScreenPinLock));
        mSixButton.setBackground(dcDataName.getDcSingleShapePasscodeHover(shapeScreenPinLock));
        mSevenButton.setBackground(dcDataName.getDcSingleShapePasscodeHover(shapeScreenPinLock));
        mEightButton.setBackground(dcDataName.getDcSingleShapePasscodeHover(shapeScreenPinLock));
        mNineButton.setBackground(dcDataName.getDcSingleShapePasscodeHover(shapeScreenPinLock));
        mZeroButton.setBackground(dcDataName.getDcSingleShapePasscodeHover(shapeScreenPinLock));

        // Shape indices in the fixed list get black digit text. Every other index keeps the
        // layout's text color.
        setFontColor(shapeScreenPinLock);

        // This clear runs before the watcher is attached, so it does not trigger a comparison or
        // the shake animation.
        onRefreshDot();

        setEditTextListener();
    }

    /**
     * Only indices 2, 3, 5, 6, 8, 9, 10, 12, 14 and 17 switch the text to black. The checks are
     * independent, and at most one can match a given index.
     */
    private void setFontColor(int shapeTemplate) {
        if (shapeTemplate == 2){
            setAllTextFontColor();
        }

        if (shapeTemplate == 3){
            setAllTextFontColor();
        }

        if (shapeTemplate == 5){
            setAllTextFontColor();
        }

        if (shapeTemplate == 6){
            setAllTextFontColor();
        }

        if (shapeTemplate == 8){
            setAllTextFontColor();
        }

        if (shapeTemplate == 9){
            setAllTextFontColor();
        }

        if (shapeTemplate == 10){
            setAllTextFontColor();
        }

        if (shapeTemplate == 12){
            setAllTextFontColor();
        }

        if (shapeTemplate == 14){
            setAllTextFontColor();
        }

        if (shapeTemplate == 17){
            setAllTextFontColor();
        }

    }

    private void setAllTextFontColor() {
        mOneButton.setTextColor(Color.BLACK);
        mTwoButton.setTextColor(Color.BLACK);
        mThreeButton.setTextColor(Color.BLACK);
        mFourButton.setTextColor(Color.BLACK);
        mFiveButton.setTextColor(Color.BLACK);
        mSixButton.setTextColor(Color.BLACK);
        mSevenButton.setTextColor(Color.BLACK);
        mEightButton.setTextColor(Color.BLACK);
        mNineButton.setTextColor(Color.BLACK);
        mZeroButton.setTextColor(Color.BLACK);
    }

    /**
     * A digit press appends the button's text only while the entry is under four characters. Clear
     * resets the dots and the field. Cancel closes the screen without writing any lock flag.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.eight_button:
                // For example, entering 1, 2, 3, 4 makes four appends, and the last one brings the
                // length to 4 and starts the comparison in the watcher.
                if (mUserAccessCode.getText().length() < USER_PIN_MAX_CHAR){
                    mUserAccessCode.append(mEightButton.getText());
                }
                break;
            case R.id.five_button:
                if (mUserAccessCode.getText().length() < USER_PIN_MAX_CHAR){
                    mUserAccessCode.append(mFiveButton.getText());
                }
                break;
            case R.id.four_button:
                if (mUserAccessCode.getText().length() < USER_PIN_MAX_CHAR){
                    mUserAccessCode.append(mFourButton.getText());
                }
                break;
            case R.id.nine_button:
                if (mUserAccessCode.getText().length() < USER_PIN_MAX_CHAR){
                    mUserAccessCode.append(mNineButton.getText());
                }
                break;
            case R.id.one_button:
                if (mUserAccessCode.getText().length() < USER_PIN_MAX_CHAR){
                    mUserAccessCode.append(mOneButton.getText());
                }
                break;
            case R.id.seven_button:
                if (mUserAccessCode.getText().length() < USER_PIN_MAX_CHAR){
                    mUserAccessCode.append(mSevenButton.getText());
                }
                break;
            case R.id.six_button:
                if (mUserAccessCode.getText().length() < USER_PIN_MAX_CHAR){
                    mUserAccessCode.append(mSixButton.getText());
                }
                break;
            case R.id.three_button:
                if (mUserAccessCode.getText().length() < USER_PIN_MAX_CHAR){
                    mUserAccessCode.append(mThreeButton.getText());
                }
                break;
            case R.id.two_button:
                if (mUserAccessCode.getText().length() < USER_PIN_MAX_CHAR){
                    mUserAccessCode.append(mTwoButton.getText());
                }
                break;

            case R.id.txt_Clear:
                onRefreshDot();
                break;
            case R.id.zero_button:
                if (mUserAccessCode.getText().length() < USER_PIN_MAX_CHAR){
                    mUserAccessCode.append(mZeroButton.getText());
                }
                break;

            // Leaving here writes no lock flag. The PIN that the first screen stored under
            // "prf_set_pin_code" stays in place.
            case R.id.txt_Cancel:
                finish();
                break;

            default:
                break;
        }
    }

    private void setEditTextListener() {
        mUserAccessCode.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Runs for every change. The clears that follow a mismatch arrive with length
                    // 0 and fill no dot.
                    changeRoundPinBG(mUserAccessCode.getText().length());
                    if (mUserAccessCode.getText().length() == USER_PIN_MAX_CHAR) {

                        // Compare against the PIN stored by the previous screen
                        String userPin = SpUtil.getInstance().getString("prf_set_pin_code", "");

                        // The check is case-insensitive, which behaves like an exact match for
                        // digit strings. For example, with "1234" stored, an entry of "1243" fails
                        // and resets the keypad. If the key is absent, the default "" cannot equal
                        // a four-character entry, so the attempt counts as a mismatch.
                        if (userPin.equalsIgnoreCase(mUserAccessCode.getText().toString())) {

                            // The success path marks a PIN as set, turns on the regular PIN lock
                            // flag and writes false to the shape pattern lock flag. After this
                            // screen, only one of the two lock-type flags is true.
                            SpUtil.getInstance().putBoolean("prf_set_pin", true);
                            SpUtil.getInstance().putBoolean("prf_set_regular_pin_lock", true);
                            SpUtil.getInstance().putBoolean("prf_set_shape_pattern_lock", false);

                            // The screen finishes before the toast is built. The toast uses the
                            // application context, so it still shows after this activity is gone.
                            finish();

                            Toast toast = Toast.makeText(getApplicationContext(), "Set passcode successfully", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER,0,0);
                            toast.show();

                        } else {

                            // Empties all dots and the field. Each clear here fires the watcher
                            // again with length 0, which skips the comparison, so the two clears
                            // cannot loop.
                            onRefreshDot();

                            mUserAccessCode.setText("");
                            // The shake animation plays on the keypad table, telling the user the
                            // entry did not match without leaving the screen.
                            animWrongPASS();

                        }
                    }
                } catch (Exception e) {
                    // Any exception in the check or in the preference writes is only logged. The
                    // entry then stays as it was.
                    Log.e(TAG, "" + e);
                }

            }
        });
    }

    /**
     * Fills only the dot that matches the new length and never empties one. Emptying is left to
     * onRefreshDot. For example, length 3 fills imgRound_3, while dots 1 and 2 stay full from
     * earlier presses.
     */
    public void changeRoundPinBG(int textPasswordLength) {

        if (textPasswordLength == 1) {
            imgRound_1.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (textPasswordLength == 2) {
            imgRound_2.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (textPasswordLength == 3) {
            imgRound_3.setBackgroundResource(R.drawable.pin_code_round_full);
        } else if (textPasswordLength == 4) {
            imgRound_4.setBackgroundResource(R.drawable.pin_code_round_full);
        }
    }

    /**
     * Resets every dot and the entry together. It is used at startup, on Clear and after a
     * mismatch.
     */
    public void onRefreshDot() {
        imgRound_1.setBackgroundResource(R.drawable.pin_code_round_empty);
        imgRound_2.setBackgroundResource(R.drawable.pin_code_round_empty);
        imgRound_3.setBackgroundResource(R.drawable.pin_code_round_empty);
        imgRound_4.setBackgroundResource(R.drawable.pin_code_round_empty);

        mUserAccessCode.setText("");
    }

    /**
     * Loads the shake animation each time it is called and runs it on the whole keypad table.
     */
    public void animWrongPASS(){

        Animation anim = AnimationUtils.loadAnimation(this, R.anim.shake);
        table_layout.startAnimation(anim);
    }

    @Override
    public void onBackPressed() {
        // Back closes the screen without confirming, so no lock flag is written. Only the PIN
        // value from the first screen remains stored.
        this.finish();
    }

    /**
     * Returns true only when an active network exists and is connected or connecting. It decides
     * whether an ad is requested.
     */
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }
}
