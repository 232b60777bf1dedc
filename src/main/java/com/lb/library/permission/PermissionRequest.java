package com.lb.library.permission;

import app.dialog2.DialogWrapper;

/**
 * Pairs a request code with the dialog parameters that getCallback returns.
 */
public class PermissionRequest
{
    private DialogWrapper.DialogParams callback;
    private int requestCode;

    int getRequestCode()
    {
        return requestCode;
    }

    public DialogWrapper.DialogParams getCallback()
    {
        return callback;
    }
}
