// Stand-in for the device's reading of an APK's v1 (JAR) signature.
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.security.CodeSigner;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the device's signed-archive reader, whose native zip code Robolectric lacks: a
 * Robolectric shadow of StrictJarFile over the JDK's JarFile, which checks the entries' digests
 * and the v1 signature itself. The device's package parser then reads the signers from it.
 */
@Implements(className = "android.util.jar.StrictJarFile", isInAndroidSdk = false)
public class ApkVerifier {
    private JarFile jar;

    @Implementation
    protected void __constructor__(String fileName, java.io.FileDescriptor fd, boolean verify, boolean rollbackProtectionsEnforced)
            throws IOException {
        // Opens by file name with the JDK's JarFile, ignoring fd and rollbackProtectionsEnforced,
        // where StrictJarFile reads through the given descriptor and applies that rollback check.
        jar = new JarFile(fileName, verify);
    }

    @Implementation
    protected ZipEntry findEntry(String name) {
        return jar.getJarEntry(name);
    }

    @Implementation
    protected Iterator<ZipEntry> iterator() {
        return new ArrayList<ZipEntry>(Collections.list(jar.entries())).iterator();
    }

    @Implementation
    protected InputStream getInputStream(ZipEntry entry) throws IOException {
        return jar.getInputStream(entry);
    }

    /** The signers' certificate chains of an entry already read whole, or null when unsigned. */
    @Implementation
    protected Certificate[][] getCertificateChains(ZipEntry entry) {
        CodeSigner[] signers = ((JarEntry) entry).getCodeSigners();
        if (signers == null) {
            return null;
        }
        Certificate[][] chains = new Certificate[signers.length][];
        for (int i = 0; i < signers.length; i++) {
            chains[i] = signers[i].getSignerCertPath().getCertificates().toArray(new Certificate[0]);
        }
        return chains;
    }

    @Implementation
    protected void close() throws IOException {
        jar.close();
    }
}
