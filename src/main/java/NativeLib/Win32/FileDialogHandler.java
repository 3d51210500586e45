/*
 * Runs the native file dialog for an XFileDialog and turns its result into File objects. run adds
 * the accept-all entry to the filter string, calls the native getFiles with the dialog's settings,
 * and keeps the leading non-null entries of the returned byte arrays as selectedFiles. When at
 * least one file was chosen and a listener is set, it passes itself to M.a. runSwingUpdate reads
 * selectedFiles[0], so it needs the non-empty selection that run checks before handing itself on.
 */
package NativeLib.Win32;

import com.uvc.h.L;
import com.uvc.h.M;
import com.uvc.h.N;
import com.uvc.h.aj;
import com.uvc.utils.UVCLogger;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.UIManager;

class FileDialogHandler implements L
{
    final XFileDialog dialog;

    FileDialogHandler(XFileDialog fileDialog)
    {
        dialog = fileDialog;
    }

    public void run()
    {
        String filters = dialog.filters;
        if (filters != null) {
            // Appends the accept-all entry and closes the list with an extra "|", for this show
            // only, so filters added later still come before them.
            filters += UIManager.getString("FileChooser.acceptAllFileFilterText") + "|*.*||";
        }
        byte[][] data = null;
        try {
            data = dialog
                    .getFiles(dialog.parent, dialog.title, dialog.dir,
                            (dialog.selectedFile == null ? null : dialog.selectedFile.getAbsolutePath()),
                            filters, dialog.bMultiSelect, dialog.dialogType == XFileDialog.FILE_DLG_TYPE_OPEN);
        } catch(Throwable t) {
            UVCLogger.a(t, "XFileDialog.getFiles failed: " + t.toString(), false);
            // disable the proxy as we can not get the files.
            aj.setNativeProxyFactory(null);
        }

        // A failed or null native call leaves an empty selection, so no listener is notified.
        if (data == null)
            data = new byte[0][0]; // empty

        // Counts entries up to the first null, so {a, b, null, c} gives 2 and c is dropped.
        int i = 0;
        for (; i < data.length && data[i] != null; i++) {
        }

        dialog.selectedFiles = new File[i];

        for (i = 0; i < dialog.selectedFiles.length; i++) {
            dialog.selectedFiles[i] = new File(dialog.byteArray2String(data[i]));
        }

        if (dialog.selectedFiles.length > 0) {
            if (dialog.activeListener != null) {
                M.a(this);
            }
        }
    }

    public void runSwingUpdate() {
        if (dialog.selectedFiles[0].isDirectory())
            N.a = dialog.selectedFiles[0].getAbsolutePath();
        else
            N.a = dialog.selectedFiles[0].getParent();

        dialog.activeListener.actionPerformed(new ActionEvent(dialog, ActionEvent.ACTION_PERFORMED, "ApproveSelection"));
    }
}
