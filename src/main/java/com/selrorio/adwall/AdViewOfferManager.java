/*
 * Keeps the user's point balance in one lazily created instance, stored through DesCipher under
 * "money_val" in the private "adwall_score" preferences. The static methods add and spend points,
 * save after each nonzero change and pass the new total to the listener of the offer registered on
 * the first getInstance call. When that listener is missing they show an alert instead. The
 * AdViewOffer constructor calls loadScore to restore the saved balance.
 */
package com.selrorio.adwall;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;

import com.selrorio.adwall.util.DesCipher;

public class AdViewOfferManager {

  /**
   * Set only on the first getInstance call; offers passed in later are ignored.
   */
  private static AdViewOffer adViewOffer;
  private String moneyValue;
  private static AdViewOfferManager sInstance = null;
  private float points;

  public AdViewOfferManager() {
    super();
  }

  /**
   * If encryption throws, the previous moneyValue is written again.
   */
  private void saveScore(Context activity) {
    SharedPreferences.Editor m_edit = activity
        .getSharedPreferences("adwall_score", Context.MODE_PRIVATE).edit();
    try {
      moneyValue = DesCipher.encrypt(String.valueOf(points), activity);
    } catch (Exception e) {
      e.printStackTrace();
    }
    m_edit.putString("money_val", moneyValue);
    m_edit.commit();
  }

  private void showMessage(Context context,String message) {
    AlertDialog.Builder builder = new AlertDialog.Builder(context);
    builder.setTitle("提示");
    builder.setMessage(message);
    builder.setPositiveButton("确定", new NoOpClickListener(this));
    builder.show();
  }

  /**
   * Adds amount and saves unless it is zero, then reports the total; with no listener nothing is
   * added and an alert is shown.
   */
  public static void addPoints(float amount,Context context) {

    if (adViewOffer == null) {
      return;
    }
    AdViewOfferManager adViewOfferManager = getInstance(adViewOffer);
    if (null != adViewOffer.adViewInterface) {
      if (amount != 0) {
        adViewOfferManager.points += amount;
        adViewOfferManager.saveScore(context);
      }

      if (null != adViewOffer) {
        adViewOffer.adViewInterface.updatePoint(adViewOfferManager.points);
      }
    } else {
      adViewOfferManager.showMessage(context,"对不起，您的接口没有初始化，请初始化。");
    }

  }

  /**
   * The offer given by the first caller is kept for the life of the process.
   */
  public static AdViewOfferManager getInstance(AdViewOffer adViewOffer) {
    if (sInstance == null) {
      sInstance = new AdViewOfferManager();
      AdViewOfferManager.adViewOffer = adViewOffer;
    }
    return sInstance;
  }

  public static float getPoints(Context context) {
    if (adViewOffer == null) {
      return 0.0f;
    }
    AdViewOfferManager adViewOfferManager = getInstance(adViewOffer);
    return adViewOfferManager.points;
  }

  /**
   * Spends only when the balance covers amount; e.g. with 5 points, spending 8 shows the
   * not-enough-points alert and leaves the balance at 5.
   */
  public static void spendPoints(float amount,Context context) {

    if (adViewOffer == null) {
      return;
    }
    AdViewOfferManager adViewOfferManager = getInstance(adViewOffer);
    if (adViewOfferManager.points >= amount) {
      adViewOfferManager.points -= amount;
      if (amount > 0) {
        adViewOfferManager.saveScore(context);
      }
      if (null != adViewOffer) {
        if (null != adViewOffer.adViewInterface) {
          adViewOffer.adViewInterface.updatePoint(adViewOfferManager.points);
        } else {
          adViewOfferManager.showMessage(context,"对不起，您的接口没有初始化，请初始化。");
        }
      }
    } else {
      adViewOfferManager.showMessage(context,"对不起，您的积分不够哦，请获得积分。");
    }

  }

  protected final void loadScore(Context context) {
    SharedPreferences prefs = context
        .getSharedPreferences("adwall_score", Context.MODE_PRIVATE);
    moneyValue = prefs.getString("money_val", "");
    try {

      // If reading, decrypting or parsing throws, points keeps its current value, which is 0
      // before any score has been loaded.
      points = Float.valueOf(DesCipher.decrypt(moneyValue, context));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

}
