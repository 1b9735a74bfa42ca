/*
 * Stand-in for the Samsung IAP SDK's billing helper (com.torvibex.vending.samsung.helper).
 * It serves the items of StoreListing (one in-app group; reserved1 is the catalog product id) and
 * knows no purchase unless a test marked one: a buy of an unmarked item fails with PAYMENT_FAILED.
 * Every request answers through its callback on the main thread, unless the helper was destroyed
 * first.
 */
package com.torvibex.vending.samsung.helper;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.torvibex.vending.StoreListing;
import com.torvibex.vending.samsung.results.AvaliableIAP;
import com.torvibex.vending.samsung.results.BuyResult;
import com.torvibex.vending.samsung.results.PurchasedAndAvaliableIAP;
import com.torvibex.vending.samsung.results.PurchasedIAP;
import com.torvibex.vending.samsung.results.listeners.IAvaliableIAP;
import com.torvibex.vending.samsung.results.listeners.IBuyComplete;
import com.torvibex.vending.samsung.results.listeners.IPurchasedAndAvaliableIAP;
import com.torvibex.vending.samsung.results.listeners.IPurchasedIAP;
import com.torvibex.vending.samsung.vo.BaseVO;
import com.torvibex.vending.samsung.vo.InBoxVO;

import java.util.ArrayList;

/**
 * Builds each answer from StoreListing when the method is called and ignores the activity, mode
 * and groupId arguments. Posting only delivers that ready-made result, so a product marked as
 * bought after the call is missing from that callback.
 */
public class Billing {

    public enum Error {
        INVALID_IAP_PACKAGE,
        NOTFOUND_IAP_PACKAGE,
        UPDATE_IAP_PACKAGE,
        INIT_IAP_FAIL,
        BIND_FAIL,
        AUTHENTICATION_UNDEFINED,
        AUTHENTICATION_CANCELED,
        PAYMENT_FAILED,
        PAYMENT_NO_DATA_IAP,
        PAYMENT_VERIFY_FAILED,
        PAYMENT_CANCELLED,
        ALREADY_PURCHASED,
        GET_PURCHASED_FAIL,
        GET_AVALIABLE_FAIL,
        PRODUCT_DOES_NOT_EXIST,
        UNDEFINED
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int mode;
    private boolean destroyed;

    public Billing(Activity activity, int mode) {
        this.mode = mode;
    }

    /** For tests only: the store records a purchase of the product (catalog id, reserved1). */
    public static void markPurchased(String productId) {
        StoreListing.markPurchased(productId);
    }

    private static ArrayList<BaseVO> available() {
        ArrayList<BaseVO> list = new ArrayList<BaseVO>();
        int n = 0;
        for (String[] item : StoreListing.getItems()) {
            // Item ids are the listing position padded to twelve digits, so the second listed
            // product gets "000000000002", while reserved1 carries the product id.
            list.add(new BaseVO(String.format("%012d", ++n), item[2], item[1], item[3], item[0], ""));
        }
        return list;
    }

    private static ArrayList<InBoxVO> purchased() {
        ArrayList<InBoxVO> list = new ArrayList<InBoxVO>();
        for (BaseVO item : available()) {
            if (StoreListing.isPurchased(item.getReserved1())) {
                list.add(new InBoxVO(item, "payment." + item.getItemId(), "2015.01.01"));
            }
        }
        return list;
    }

    private void post(Runnable callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    callback.run();
                }
            }
        });
    }

    public void getPurchasedIAP(String groupId, final IPurchasedIAP listener) {
        final PurchasedIAP result = new PurchasedIAP(null, purchased());
        post(new Runnable() {
            @Override
            public void run() {
                listener.purchasedIAP(result);
            }
        });
    }

    public void getAvaliableIAP(String groupId, final IAvaliableIAP listener) {
        final AvaliableIAP result = new AvaliableIAP(null, available());
        post(new Runnable() {
            @Override
            public void run() {
                listener.avaliableIAP(result);
            }
        });
    }

    public void getPurchasedAndAvaliableIAP(String groupId, final IPurchasedAndAvaliableIAP listener) {
        final PurchasedAndAvaliableIAP result = new PurchasedAndAvaliableIAP(null,
                new PurchasedIAP(null, purchased()), new AvaliableIAP(null, available()));
        post(new Runnable() {
            @Override
            public void run() {
                listener.purchasedAndAvaliableIAP(result);
            }
        });
    }

    public void buy(String groupId, String itemId, final IBuyComplete listener) {
        BaseVO found = null;
        for (BaseVO item : available()) {
            if (item.getItemId().equals(itemId)) {
                found = item;
            }
        }
        final BuyResult result;
        if (found == null) {
            result = new BuyResult(Error.PRODUCT_DOES_NOT_EXIST, null, null);
        } else if (!StoreListing.isPurchased(found.getReserved1())) {
            result = new BuyResult(Error.PAYMENT_FAILED, null, null);
        } else {
            result = new BuyResult(null, new InBoxVO(found, "payment." + itemId, "2015.01.01"), found);
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.buyComplete(result);
            }
        });
    }

    /** The stand-in opens no sign-in or payment screen, so there is no result to take. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onStop() {
    }

    /** May be called more than once. */
    public void onDestroy() {
        destroyed = true;
    }
}
