/*
 * Helpers that adapt Samsung in-app billing data for the rest of the billing code. Error codes are
 * mapped to message string resources, items are matched on their reserved1 field, inbox records
 * become BillingHelper.PurchaseInfo objects, and item lists are split by an "oem" marker in
 * reserved2.
 */
package de.welbevex.woerterbuecher;

import com.torvibex.vending.BillingHelper;
import com.torvibex.vending.samsung.helper.Billing;
import com.torvibex.vending.samsung.vo.BaseVO;
import com.torvibex.vending.samsung.vo.InBoxVO;
import com.evrivo.core.BuildFlavor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Simple billing utils.
 */
public final class BillingUtils {

    /**
     * Several error codes share one message. Any Billing.Error value not listed in the switch
     * reaches the default branch and throws IllegalArgumentException instead of returning a
     * resource id.
     */
    public static int getErrorMessageId(Billing.Error mError) {
        int numErr = 0;
        switch (mError) {
            case INVALID_IAP_PACKAGE:
            case NOTFOUND_IAP_PACKAGE:
            case UPDATE_IAP_PACKAGE:
            case INIT_IAP_FAIL:
            case BIND_FAIL:
                numErr = R.string.iap_error_iap_package;
                break;
            case AUTHENTICATION_UNDEFINED:
                numErr = R.string.iap_error_authentication_getpurchased_getavaliable;
                break;
            case PAYMENT_FAILED:
            case PAYMENT_NO_DATA_IAP:
            case PAYMENT_VERIFY_FAILED:
                numErr = R.string.iap_error_payment_failed;
                break;
            case ALREADY_PURCHASED:
                numErr = R.string.iap_error_already_purchased;
                break;
            case GET_PURCHASED_FAIL:
            case GET_AVALIABLE_FAIL:
            case PRODUCT_DOES_NOT_EXIST:
            case UNDEFINED:
                numErr = R.string.iap_error_undefined_or_product_does_not_exist;
                break;
            default:
                throw new IllegalArgumentException();
        }
        return numErr;
    }

    /**
     * Returns the item id of the first element whose reserved1 equals reserved, ignoring case, or
     * null if none matches. Any exception, for example a non-BaseVO element or a null reserved1,
     * stops the search and also yields null.
     */
    public static String findItemIdByReserved1(Collection collection,String reserved) {
        String ItemId = null;
        try {
            Iterator iterator = collection.iterator();

            while(iterator.hasNext()) {
                BaseVO item = (BaseVO)iterator.next();
                String res1 = item.getReserved1();
                if(res1.equalsIgnoreCase(reserved)) {
                    ItemId = item.getItemId();
                    break;
                }
            }
        } catch (Exception e) {
           // ignored, no item id
        }

        return ItemId;
    }

    public static ArrayList<BillingHelper.PurchaseInfo> toPurchaseInfos(Collection inBoxVOList) {
        ArrayList result = new ArrayList();
        InBoxVO item;
        // The update clause adds one PurchaseInfo after the body has read each element, so every
        // InBoxVO gives exactly one entry. reserved1 is passed in two argument positions, and the
        // remaining arguments are fixed literals.
        for(Iterator iterator = inBoxVOList.iterator();iterator.hasNext();result.add(new BillingHelper.PurchaseInfo(item.getPaymentId(), "package.name", item.getReserved1(), item.getPurchaseDate(), "0", item.getReserved1(), "purchaseToken"))) {
            item = (InBoxVO)iterator.next();
        }

        return result;
    }

    public static ArrayList<BaseVO> filterOemItems(Collection oriItemList) {
        boolean clearOEM = false;
        // clearOEM is true when BillingProducts reports the launch app as installed, or on the
        // TEST build flavor.
        if(BillingProducts.isLaunchAppInstalled() || BuildFlavor.current==BuildFlavor.TEST) {
            clearOEM = true;
        }

        // Half the input size plus two is only an initial capacity; the list grows as needed.
        final ArrayList result = new ArrayList(oriItemList.size() / 2 + 2);
        Iterator iterator = oriItemList.iterator();

        // with clearOEM only "oem" items are kept, otherwise only the others
        while(iterator.hasNext()) {
            BaseVO item = (BaseVO)iterator.next();
            // The match ignores case, and a null reserved2 counts as non-oem. With clearOEM false,
            // items marked "OEM", "x" and null keep only "x" and null.
            if("oem".equalsIgnoreCase(item.getReserved2())) {
                if(clearOEM) {
                    result.add(item);
                }
            } else if(!clearOEM) {
                result.add(item);
            }
        }
        return result;
    }
}
