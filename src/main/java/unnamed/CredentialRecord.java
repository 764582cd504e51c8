package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Two URL-encoded strings, read and written in the same order: account, then password.
 */
public final class CredentialRecord {
    public String account;
    public String password;

    public CredentialRecord(DataInputStream stream) throws IOException {
        this.account = StageState.decodeUrl(stream.readUTF());
        this.password = StageState.decodeUrl(stream.readUTF());
    }

    public final void write(DataOutputStream stream) throws IOException {
        stream.writeUTF(StageState.encodeUrl(this.account));
        stream.writeUTF(StageState.encodeUrl(this.password));
    }
}
