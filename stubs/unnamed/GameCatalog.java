// Stand-in for the server of the hot-games list and the game downloads: the list is empty and
// nothing is downloaded.
package unnamed;

public final class GameCatalog {
    public static final CredentialRecord[] list() {
        return new CredentialRecord[0];
    }

    public static final void download(final CredentialRecord game) {
    }
}
