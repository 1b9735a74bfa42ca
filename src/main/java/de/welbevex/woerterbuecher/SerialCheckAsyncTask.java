/*
 * Background check of the first-launch trial's code with SerialNumberChecker. After a short pause
 * it returns either the ResponseGuardV4 or the exception thrown. onPostExecute turns that into a
 * SUCCESS carrying the valid-until date, a BAD with a reason, or an ERROR, and passes it to
 * SerialCheckTrial.onResult.
 */
package de.welbevex.woerterbuecher;

import android.os.AsyncTask;
import android.util.Pair;

import com.evrivo.component.guard.ResponseGuardV4;
import com.evrivo.component.guard.SerialNumberChecker;

/**
 * Background task that checks the trial code of a SerialCheckTrial.
 *
 */
final class SerialCheckAsyncTask extends AsyncTask {

    final SerialCheckTrial owner;

    SerialCheckAsyncTask(SerialCheckTrial owner) {
        this.owner = owner;
    }

    private Object checkSerial() {
        Object result;
        try {
            // wait needs this object's monitor. An exception here is also caught below and
            // reported as ERROR.
            synchronized (this) {
                // short delay before the check
                wait(789);
            }
            // Assumes the manager's trial is a FirstLaunchTrial, which
            // TrialManager.startTrialCheck checks before creating this task.
            result = new SerialNumberChecker(owner.context).checkSerialV4(
                    ((FirstLaunchTrial)owner.manager.trial).code);
        } catch (Exception e) {
            result = e;
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    @Override protected Object doInBackground(Object[] params) {
        return checkSerial();
    }

    @Override protected void onPostExecute(Object resultObj) {
        super.onPostExecute(resultObj);
        if (resultObj instanceof ResponseGuardV4) {
            ResponseGuardV4 response = (ResponseGuardV4) resultObj;
            if (response.isInvalide()) {
                owner.onResult(new Pair(TrialCheckResult.BAD, "is invalide"));
            } else if (response.getStatus() == ResponseGuardV4.StatusResponse.ACCEPTED) {
                if (response.getDateValidUntil() == null) {
                    owner.onResult(new Pair(TrialCheckResult.BAD, "date valid until missing"));
                } else {
                    // Dashes become dots so the date matches the "yyyy.MM.dd" form that TrialCheck
                    // stores under "ed".
                    owner.onResult(new Pair(TrialCheckResult.SUCCESS, response.getDateValidUntil()
                            .replace('-', '.')));
                }
            } else {
                owner.onResult(new Pair(TrialCheckResult.BAD, "rejected by "
                        + response.getRejectReason()));
            }
        } else {
            // Any result that is not a response is the caught exception, so the cast holds.
            owner.onResult(new Pair(TrialCheckResult.ERROR, (Exception) resultObj));
        }
    }
}
