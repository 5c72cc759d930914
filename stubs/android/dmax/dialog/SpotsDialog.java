// Stand-in for dmax.dialog.SpotsDialog: the served versions (0.4, 0.7) lack the Builder the app
// calls, so this gives only Builder().setContext().setMessage().setCancelable().build(), an
// android.app.AlertDialog that shows the message while a request runs.
package dmax.dialog;

import android.app.AlertDialog;
import android.content.Context;

public class SpotsDialog {

    public static class Builder {
        private Context context;
        private String message;
        private boolean cancelable = true;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public AlertDialog build() {
            return new AlertDialog.Builder(context).setMessage(message).setCancelable(cancelable).create();
        }
    }
}
