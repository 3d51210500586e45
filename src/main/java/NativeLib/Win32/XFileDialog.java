/*
 * Collects file-chooser settings (parent frame, starting folder, title, initial selection,
 * multi-select, filters, listener) for the native getFiles call. Each show method sets dialogType,
 * fills in a default title from UIManager when none is set, and starts a FileDialogHandler wrapped
 * in n. The handler reads these fields and writes selectedFiles back. Filters are kept as one
 * string of description and pattern pairs, each part ended by "|".
 */
package NativeLib.Win32;

import com.uvc.h.aP;
import com.uvc.h.aj;
import com.uvc.n;
import com.uvc.utils.UVCLogger;

import g.a.y;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.List;

import javax.swing.JRootPane;
import javax.swing.UIManager;
import javax.swing.filechooser.FileFilter;

public class XFileDialog extends aj
{
    Component parent;

    String dir;

    String title;

    ActionListener activeListener = null;

    File[] selectedFiles;

    File selectedFile;

    boolean bMultiSelect;

    int dialogType = FILE_DLG_TYPE_OPEN;

    // File filters
    String filters;

    XFileDialog(Component parent, String dir)
    {
        this.parent = aP.getFrameForComponent(parent);
        this.dir = dir;
    }

    /**
     * Throws before any show has filled selectedFiles, since the field starts null, and after a
     * show that returned no files.
     */
    public File getSelectedFile() {
        return selectedFiles[0];
    }

    public File[] getSelectedFiles() {
        return selectedFiles;
    }

    public void setSelectedFile(File file) {
        selectedFile = file;
    }

    /**
     * Only the first file becomes the initial selection; a null or empty array clears it.
     */
    public void setSelectedFiles(File[] files) {
        selectedFile = (files != null && files.length > 0 ? files[0] : null);
    }

    public void setDialogTitle(String title) {
        this.title = title;
    }

    public void setMultiSelectionEnabled(boolean enable) {
        bMultiSelect = enable;
    }

    public int getDialogType() {
        return dialogType;
    }

    /**
     * The title argument is not read, and every call opens an Open dialog.
     */
    public void showUVCDialog(String title, JRootPane pane) {
        showUVCOpenDialog(pane);
    }

    public void showUVCOpenDialog(JRootPane pane) {
        dialogType = FILE_DLG_TYPE_OPEN;
        // A filled title stays set, so a later show of the other type keeps this title.
        if (title == null) {
            title = UIManager.getString("FileChooser.openDialogTitleText");
        }
        new n(new FileDialogHandler(this)).start();
    }

    public void showUVCSaveDialog(JRootPane pane, boolean autoname) {
        dialogType = FILE_DLG_TYPE_SAVE;
        if (title == null) {
            title = UIManager.getString("FileChooser.saveDialogTitleText");
        }
        new n(new FileDialogHandler(this)).start();
    }

    public void addChoosableFileFilter(FileFilter filter) {
        // Only y filters are added. For description Images and extensions ".png" and ".jpg" this
        // appends Images|*.png;*.jpg|.
        if (filter instanceof y) {
            if (filters == null) {
                filters = "";
            }
            filters += filter.getDescription() + "|";
            List<String> extensions = ((y) filter).a();
            for (int i = 0; i < extensions.size(); i++) {
                if (i > 0) {
                    filters += ";";
                }
                filters += "*" + extensions.get(i);
            }
            filters += "|";
        }
    }

    public void setFileFilter(FileFilter filter) {
    }

    public void addActionListener(ActionListener listener) {
        // Only the first listener is kept; later ones are ignored.
        if (activeListener == null) {
            activeListener = listener;
        }
    }

    /**
     * A null or empty array gives null, and a decode failure is logged and also gives null.
     */
    public String byteArray2String(byte[] data) {
        if (data == null)
            return null;

        if (data.length == 0)
            return null;

        String ret = null;

        // use UTF-16LE encoding
        try {
            ret = new String(data, "UTF-16LE");
        } catch(Exception e) {
            UVCLogger.a(e, null, false);
        }

        return ret;
    }

    /**
     * FileDialogHandler reads the result as one UTF-16LE path per entry, ending at the first null
     * entry or the array end.
     */
    public native byte[][] getFiles(Component parent, String title, String dir, String selectedPath,
            String filters, boolean multiSelect,
            boolean isOpenDialog);

    /**
     * FileDialogHandler passes true as isOpenDialog only when dialogType is FILE_DLG_TYPE_OPEN.
     */
    static final int FILE_DLG_TYPE_OPEN = 0;
    static final int FILE_DLG_TYPE_SAVE = 1;
}
