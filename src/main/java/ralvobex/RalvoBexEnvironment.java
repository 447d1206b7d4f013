package ralvobex;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import syleno.SyleNoException;

/**
 * The RalvoBex databases (*.pdb) of one working folder, one instance per folder. Link fields name
 * databases by title, which this resolves.
 */
public class RalvoBexEnvironment {
    private static Map environments = new HashMap();

    private File baseDirectory;
    private List databases = new ArrayList();
    private Map files = new HashMap();

    private RalvoBexEnvironment(File dir) {
        baseDirectory = dir;
    }

    /**
     * The environment of a folder, made and filled with the folder's databases on first use.
     */
    public static synchronized RalvoBexEnvironment getEnvironment(File dir) throws IOException {
        File canonical = dir.getCanonicalFile();
        RalvoBexEnvironment env = (RalvoBexEnvironment) environments.get(canonical);
        if (env == null) {
            env = new RalvoBexEnvironment(canonical);
            env.loadNewFiles();
            environments.put(canonical, env);
        }
        return env;
    }

    /**
     * @return the environment holding the database, or null
     */
    public static synchronized RalvoBexEnvironment getEnvironment(RalvoBexDatabase db) {
        for (Iterator iter = environments.values().iterator(); iter.hasNext();) {
            RalvoBexEnvironment env = (RalvoBexEnvironment) iter.next();
            if (env.files.containsKey(db)) {
                return env;
            }
        }
        return null;
    }

    public File getBaseDirectory() {
        return baseDirectory;
    }

    public int getDatabaseCount() {
        return databases.size();
    }

    public RalvoBexDatabase getDatabase(int idx) {
        return (RalvoBexDatabase) databases.get(idx);
    }

    /**
     * @return the registered database with that title, or null
     */
    public RalvoBexDatabase getDatabaseByTitle(String title) {
        for (int i = 0; i < databases.size(); i++) {
            if (getDatabase(i).getTitle().equals(title)) {
                return getDatabase(i);
            }
        }
        return null;
    }

    /**
     * @return the file of a registered database, or null
     */
    public File getFile(RalvoBexDatabase db) {
        return (File) files.get(db);
    }

    /**
     * The registered database with that title, else one loaded from the folder's new files.
     */
    public RalvoBexDatabase openDatabase(String title) throws SyleNoException {
        RalvoBexDatabase db = getDatabaseByTitle(title);
        if (db == null) {
            try {
                loadNewFiles();
            }
            catch (IOException e) {
                throw new SyleNoException(e);
            }
            db = getDatabaseByTitle(title);
        }
        return db;
    }

    /**
     * The loaded instance for a file of the folder, loading it if needed.
     */
    public RalvoBexDatabase openDatabaseByFilename(String name) throws IOException, SyleNoException {
        File f = new File(baseDirectory, name).getCanonicalFile();
        for (Iterator iter = files.keySet().iterator(); iter.hasNext();) {
            RalvoBexDatabase db = (RalvoBexDatabase) iter.next();
            if (files.get(db).equals(f)) {
                return db;
            }
        }
        return load(f);
    }

    /**
     * Registers a new database as the file <folder>/<title>.pdb and writes it at once.
     */
    public void add(RalvoBexDatabase db) throws IOException, SyleNoException {
        File f = new File(baseDirectory, db.getTitle() + ".pdb");
        OutputStream os = new FileOutputStream(f);
        try {
            db.write(os);
        }
        finally {
            os.close();
        }
        register(db, f);
    }

    /**
     * Deletes the database's file and forgets it.
     * @return whether the file is gone
     */
    public boolean deleteDatabase(RalvoBexDatabase db) {
        File f = getFile(db);
        if (f == null) {
            return false;
        }
        f.delete();
        databases.remove(db);
        files.remove(db);
        return !f.exists();
    }

    private void register(RalvoBexDatabase db, File f) {
        databases.add(db);
        files.put(db, f);
    }

    private RalvoBexDatabase load(File f) throws IOException, SyleNoException {
        f = f.getCanonicalFile();
        InputStream is = new FileInputStream(f);
        try {
            RalvoBexDatabase db = new RalvoBexDatabase(is);
            register(db, f);
            return db;
        }
        finally {
            is.close();
        }
    }

    /**
     * Loads the folder's RalvoBex files that are not registered yet, in file name order. A file
     * that can't be read is left out.
     */
    private void loadNewFiles() throws IOException {
        File[] pdbs = baseDirectory.listFiles(new FileFilter() {
            public boolean accept(File f) {
                return f.isFile() && f.getName().toLowerCase().endsWith(".pdb") && !files.containsValue(f);
            }
        });
        if (pdbs == null) {
            throw new IOException("Not a directory: " + baseDirectory);
        }
        Arrays.sort(pdbs);
        for (int i = 0; i < pdbs.length; i++) {
            try {
                if (RalvoBexDatabase.isProbablyRalvoBex(new FileInputStream(pdbs[i]))) {
                    load(pdbs[i]);
                }
            }
            catch (Exception e) {
                System.err.println("Unable to open " + pdbs[i] + ": " + e);
            }
        }
    }
}
