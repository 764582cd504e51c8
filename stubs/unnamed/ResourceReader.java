// Stand-in for the network fetch behind the authenticity check: it fetches nothing and returns at once.
package unnamed;

public final class ResourceReader {
    public static final void copyResource(final String sourcePath, final String targetPath) {
    }
}
