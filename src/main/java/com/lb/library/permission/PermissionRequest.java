/*
 * Holds a request code and a dialog parameter object; the code getter is package-private and the
 * callback getter is public.
 */
package com.lb.library.permission;

import app.dialog2.StyledDialog;

public class PermissionRequest
{
    private StyledDialog.Params callback;
    private int requestCode;

    int getRequestCode()
    {
        return requestCode;
    }

    public StyledDialog.Params getCallback()
    {
        return callback;
    }
}
