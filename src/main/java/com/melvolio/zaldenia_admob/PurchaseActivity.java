/*
 * Shows the player's coin credit and five buttons for buying coin packs through in-app billing,
 * keeping the credit in shared preferences under "key_current_credit". onCreate loads the credit
 * and starts the billing helper. When setup succeeds, it queries the inventory and consumes a coin
 * pack that is still owned. Each button launches a purchase flow with request code 1101 and a
 * fixed developer payload, and onActivityResult hands the result back to the helper. The purchase
 * listener checks the payload and starts consumption. The consume listener then adds that pack's
 * coins to credit, saves it, shows the new value and brings back the main screen. Each billing
 * callback returns early once onDestroy has disposed the helper and set mHelper to null.
 */
package com.melvolio.zaldenia_admob;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelvavik.AnimationUtil;
import com.dorririx.FeedbackSender;
import com.zaldenia_admob.inappbilling.utils.IabHelper;
import com.zaldenia_admob.inappbilling.utils.IabResult;
import com.zaldenia_admob.inappbilling.utils.Inventory;
import com.zaldenia_admob.inappbilling.utils.Purchase;
import com.utils.SharedPrefUtils;

import java.lang.ref.WeakReference;

public class PurchaseActivity extends Activity {

	String TAG = "TEST";
	/**
	 * Set in onCreate and cleared in onDestroy; every listener and onActivityResult check it for
	 * null before touching billing.
	 */
	private IabHelper mHelper;
	
	private TextView creditTextview;
	private Button itemOneButton;
	private Button itemTwoButton;
	private Button itemThreeButton;
	private Button itemFourButton;
	private Button itemFiveButton;
	
 	Typeface fontRobotoRegular;
	Typeface fontRobotoThin;
	
	/**
	 * Holds -1 until onCreate reads the stored value, and also when nothing has been saved yet.
	 */
	private int credit;
	/**
	 * Sent as the developer payload with every purchase flow and compared in verifyPayload; a
	 * purchase whose payload differs is never consumed, so its coins are never added.
	 */
	private final String payload = "ShouldChangeAndMakeItRandomLogoQuiz";
	
	AnimationUtil animationUtil;
	
	public PurchaseActivity() {
		credit = -1;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.purchase_layout);
		animationUtil = new AnimationUtil();
		// Falls back to -1 when no credit has been stored under this key.
		credit = SharedPrefUtils.getInt(getApplicationContext(),
				"key_current_credit", -1);

		fontRobotoRegular = Typeface.createFromAsset(getAssets(),
				"fonts/Roboto-Regular.ttf");
		fontRobotoThin = Typeface.createFromAsset(getAssets(),
				"fonts/Roboto-Thin.ttf");

		creditTextview = (TextView) findViewById(R.id.credit_textview);
		itemOneButton = (Button) findViewById(R.id.item_one);
		itemTwoButton = (Button) findViewById(R.id.item_two);
		itemThreeButton = (Button) findViewById(R.id.item_three);
		itemFourButton = (Button) findViewById(R.id.item_four);
		itemFiveButton = (Button) findViewById(R.id.item_five);

		creditTextview.setTypeface(fontRobotoThin);
		itemOneButton.setTypeface(fontRobotoRegular);
		itemTwoButton.setTypeface(fontRobotoRegular);
		itemThreeButton.setTypeface(fontRobotoRegular);
		itemFourButton.setTypeface(fontRobotoRegular);
		itemFiveButton.setTypeface(fontRobotoRegular);
		
		// The second argument climbs from 300 for the credit text to 1400 for the fifth button, so
		// each view gets a larger value than the one above it.
		animationUtil.incomingScale(creditTextview, 300);
		animationUtil.incomingScale(itemOneButton,  600);
		animationUtil.incomingScale(itemTwoButton,  800);
		animationUtil.incomingScale(itemThreeButton,1000);
		animationUtil.incomingScale(itemFourButton, 1200);
		animationUtil.incomingScale(itemFiveButton, 1400);
		

		creditTextview.setText(String.format(getResources().getString(R.string.current_credit), credit));

		// Set up in-app billing with the app's public license key
		mHelper = new IabHelper(
				this,
				"YOUR_BASE64_ENCODED_PUBLIC_KEY");
		
		mHelper.enableDebugLogging(true);
		// Setup completes asynchronously, and the inventory query can only start from inside this
		// callback, after setup has succeeded.
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			
			@Override
			public void onIabSetupFinished(IabResult result) {
				Log.i(TAG, "Setup Finished.");

                if (!result.isSuccess()) {
                    new FeedbackSender(PurchaseActivity.this, "Problem setting up in-app billing: " + result);
                    Log.i(TAG, "Problem Setup in app billing: "+result);
                    return;
                }

                // The activity may have been destroyed and the helper nulled while setup was still
                // running.
                if (mHelper == null) return;

                Log.i(TAG, "Setup successfull, Querying inventory");
                mHelper.queryInventoryAsync(mGotInvetoryListener);
			}
		});
		
		super.onCreate(savedInstanceState);
	}

	// Listener that's called when we finish querying the items we own
	IabHelper.QueryInventoryFinishedListener mGotInvetoryListener = new IabHelper.QueryInventoryFinishedListener() {
		
		@Override
		public void onQueryInventoryFinished(IabResult result,
				Inventory inv) {
			Log.i(TAG, "Query inventory finished.");
			
			if (mHelper == null) return;
			
			if (!result.isSuccess()) {
				new FeedbackSender(PurchaseActivity.this, "Failed to query inventory: "+result);
				Log.i(TAG, "Failed to query inventory.");
				return;
			}
			
			Log.i(TAG, "Query inventory was successful");
			
			// Only the first owned pack in the order 50, 150, 300, 500, 1000 is consumed. The
			// consume listener does not query again, so a second owned pack waits until the next
			// time this screen runs its query.
			if (inv.getPurchase("50coins") != null) {
				Log.i(TAG, "We have 50. Consuming it");
				mHelper.consumeAsync(inv.getPurchase("50coins"), mConsumeFinishedListener);
			}
			else if (inv.getPurchase("150coins") != null) {
				Log.i(TAG, "We have 150. Consuming it");
				mHelper.consumeAsync(inv.getPurchase("150coins"), mConsumeFinishedListener);
			}
			else if (inv.getPurchase("300coins") != null) {
				Log.i(TAG, "We have 300. Consuming it");
				mHelper.consumeAsync(inv.getPurchase("300coins"), mConsumeFinishedListener);
			}
			else if (inv.getPurchase("500coins") != null) {
				Log.i(TAG, "We have 500. Consuming it");
				mHelper.consumeAsync(inv.getPurchase("500coins"), mConsumeFinishedListener);
			}
			else if (inv.getPurchase("1000coins") != null) {
				Log.i(TAG, "We have 1000. Consuming it");
				mHelper.consumeAsync(inv.getPurchase("1000coins"), mConsumeFinishedListener);
			}
			else {
				// With no pack left to consume, the credit loaded in onCreate is shown and the
				// main screen replaces the wait screen.
				creditTextview.setText(String.format(getResources().getString(R.string.current_credit), credit));
				setWaitScreen(false);
				Log.d(TAG, "Initial inventory query finished; enabling main UI.");
			}
		}
	};
	
	// Called when consumption of a purchase is finished
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            Log.i(TAG, "Consume finished. Purchase: " + purchase + " Result: " + result);

            // if we were disposed of in the meantime, quit.
            if (mHelper == null) return;

            if (result.isSuccess()) {
                // successfully consumed, so add the purchased coins to the credit
            	Log.i(TAG, "Consumption Successfull. Provisioning");
            	
            	// Maps the SKU to its coin amount. For example, credit 120 plus a consumed
            	// "150coins" gives 270, which is then saved. An unrecognised SKU adds nothing, but
            	// the unchanged credit is still written.
            	switch (purchase.getSku()) {
				case "50coins":
					credit += 50;
					break;
				case "150coins":
					credit += 150;
					break;
				case "300coins":
					credit += 300;
					break;				
				case "500coins":
					credit += 500;
					break;
				case "1000coins":
					credit +=1000;
					break;					
				default:
					break;
				}
            	SharedPrefUtils.putInt(getApplicationContext(), "key_current_credit", credit);
            	Log.i(TAG, "Updated Credit: "+credit);
            }
            else {
            	new FeedbackSender(PurchaseActivity.this, "Error while consuming: " + result);
                Log.i(TAG, "Problem while consuming. Please Contact us!");
            }
            // Runs after both success and failure, so the wait screen is dismissed either way.
            creditTextview.setText(String.format(getResources().getString(R.string.current_credit), credit));
            setWaitScreen(false);
            Log.i(TAG, "End consumption flow.");
        }
    };

	// Callback for when a purchase is finished
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			Log.i(TAG, "Purchase finished: " + result + " purchase: " + purchase);

			// if we were disposed of in the meantime, quit.
			if (mHelper == null)
				return;
			
			if (!result.isSuccess()) {
				// Only response code -1005 sends feedback; any other failure is only logged before
				// the main screen returns.
				if (result.getResponse() == -1005) {
					new FeedbackSender(PurchaseActivity.this, "Error purchasing: " + result);
				}
				Log.i(TAG, "Error Purchasing: " + result);
				setWaitScreen(false);
				return;
			}
			
			// A purchase that fails the payload check is left unconsumed and no coins are added.
			if (!verifyPayload(purchase)) {
				new FeedbackSender(PurchaseActivity.this, "Error purchasing. Authenticity verification failed.");
				Log.i(TAG, "Error purchasing. Authenticity verification failed.");
				setWaitScreen(false);
				return;
			}

			Log.i(TAG, "Purchase successfull.");
			
			int id = -1;
			// Turns the SKU into an index from 0 to 4. Every known index starts consumption with
			// the same listener, which credits the coins. An unknown SKU gets -1 and is not
			// consumed.
			switch (purchase.getSku()) {
				case "50coins":
					id = 0;
					break;
				case "150coins":
					id = 1;
					break;
				case "300coins":
					id = 2;
					break;				
				case "500coins":
					id = 3;
					break;
				case "1000coins":
					id = 4;
					break;					
				default:
					id = -1;
					break;
			}
			
			switch (id) {
				case 0:
					Log.i(TAG, "Purchase is 50 coins. Starting Consumption");
					mHelper.consumeAsync(purchase, mConsumeFinishedListener);
					break;
				case 1:
					Log.i(TAG, "Purchase is 150 coins. Starting Consumption");
					mHelper.consumeAsync(purchase, mConsumeFinishedListener);
					break;
				case 2:
					Log.i(TAG, "Purchase is 300 coins. Starting Consumption");
					mHelper.consumeAsync(purchase, mConsumeFinishedListener);
					break;					
				case 3:
					Log.i(TAG, "Purchase is 500 coins. Starting Consumption");
					mHelper.consumeAsync(purchase, mConsumeFinishedListener);
					break;
				case 4:
					Log.i(TAG, "Purchase is 1000 coins. Starting Consumption");
					mHelper.consumeAsync(purchase, mConsumeFinishedListener);
					break;
				default:
					break;
			}
		}
	};
	
	void setWaitScreen(boolean set) {
		// Passing true hides the main screen and shows the wait screen; false does the reverse.
		findViewById(R.id.screen_main).setVisibility(set ? View.GONE : View.VISIBLE);
        findViewById(R.id.screen_wait).setVisibility(set ? View.VISIBLE : View.GONE);
    }
	
	 /** Verifies the developer payload of a purchase. */
    boolean verifyPayload(Purchase p) {
        // Compares the purchase's payload against the fixed payload field that every purchase flow
        // here sends.
        return p.getDeveloperPayload().equals(payload);
    }

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);

        if (mHelper == null) return;

        // Pass on the activity result to the helper for handling
        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled by the billing helper
            super.onActivityResult(requestCode, resultCode, data);
        }
        else {
            // Once the helper has taken the result, the wait screen is cleared here too, whatever
            // the purchase outcome.
            setWaitScreen(false);
        	Log.d(TAG, "onActivityResult handled by IABUtil.");
        }
    }
    
	
	@Override
	protected void onDestroy() {
		// Saves the credit before the helper is disposed, so credit added by a completed
		// consumption is not lost.
		SharedPrefUtils.putInt(getApplicationContext(), "key_current_credit", credit);
		
    	Log.i(TAG, "Destroying helper.");
    	if (mHelper != null) {
			// Disposing and then nulling the helper makes any billing callback that arrives later
			// return without doing anything.
			mHelper.dispose();
			mHelper = null;
    	}
    	// Plays the outgoing animations in reverse order of the entrance. Only the last one, on
    	// the credit text, passes true and a handler, and that handler finishes the activity.
    	animationUtil.outGoingScale(itemFiveButton, 200, false, null);
    	animationUtil.outGoingScale(itemFourButton, 400, false, null);
    	animationUtil.outGoingScale(itemThreeButton, 600, false, null);
    	animationUtil.outGoingScale(itemTwoButton, 800, false, null);
    	animationUtil.outGoingScale(itemOneButton, 1000, false, null);
    	animationUtil.outGoingScale(creditTextview, 1200, true, new PurchaseActivityFinishHandler(this));
		super.onDestroy();
	}
	
	/**
	 * Holds the activity only weakly, so a queued message does not keep a destroyed activity
	 * reachable. handleMessage calls finish on whatever the reference still returns.
	 */
	static class PurchaseActivityFinishHandler extends Handler {
		WeakReference<PurchaseActivity> mAct;

		PurchaseActivityFinishHandler(PurchaseActivity aAct) {
			mAct = new WeakReference<PurchaseActivity>(aAct);
		}

		@Override
		public void handleMessage(Message message) {
			PurchaseActivity theAct = mAct.get();
			theAct.finish();
		}
	}
	
	// User clicked the "50 coins" button
	public void clickedFifty(View v) {
		Log.i(TAG, "Fifty Coin Button Clicked");
		setWaitScreen(true);
		
		Log.i(TAG, "Launching Purchase Flow");
		// Request code 1101 has to match the one onActivityResult passes back to the helper. The
		// four handlers below do the same for their own SKUs.
		mHelper.launchPurchaseFlow(this, "50coins", 1101, mPurchaseFinishedListener, payload);
	}
	
	// User clicked the "150 coins" button
	public void clickedOneHundredFifty(View v) {
		Log.i(TAG, "Fifty Coin Button Clicked");
		setWaitScreen(true);
		
		Log.i(TAG, "Launching Purchase Flow");
		mHelper.launchPurchaseFlow(this, "150coins", 1101, mPurchaseFinishedListener, payload);
	}
	
	// User clicked the "300 coins" button
	public void clickedThreeHundred(View v) {
		Log.i(TAG, "Fifty Coin Button Clicked");
		setWaitScreen(true);
		
		Log.i(TAG, "Launching Purchase Flow");
		mHelper.launchPurchaseFlow(this, "300coins", 1101, mPurchaseFinishedListener, payload);
	}
	
	// User clicked the "500 coins" button
	public void clickedFiveHundred(View v) {
		Log.i(TAG, "Fifty Coin Button Clicked");
		setWaitScreen(true);
		
		Log.i(TAG, "Launching Purchase Flow");
		mHelper.launchPurchaseFlow(this, "500coins", 1101, mPurchaseFinishedListener, payload);
	}
	
	// User clicked the "1000 coins" button
	public void clickedOneThousand(View v) {
		Log.i(TAG, "Fifty Coin Button Clicked");
		setWaitScreen(true);
		
		Log.i(TAG, "Launching Purchase Flow");
		mHelper.launchPurchaseFlow(this, "1000coins", 1101, mPurchaseFinishedListener, payload);
	}
}
