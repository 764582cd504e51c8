package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A purchasable item stored as a fixed sequence of fields. The constructor and write must keep the
 * same order and types, or saved records will be misread.
 */
public final class ProductRecord {
    public String appId;
    public String partnerId;
    public String channelCode;
    public String spCode;
    public int price;
    public String serviceName;
    private long expireTime;
    public String displayName;
    public int smsCount;
    public String supportPhone;
    public String sendNumber;
    public int feeType;
    public int totalSms;

    public ProductRecord(DataInputStream stream) throws IOException {
        // Strings are stored URL-encoded and decoded on read, mirroring the encoding in write.
        this.appId = StageState.decodeUrl(stream.readUTF());
        this.partnerId = StageState.decodeUrl(stream.readUTF());
        this.channelCode = StageState.decodeUrl(stream.readUTF());
        this.spCode = StageState.decodeUrl(stream.readUTF());
        this.price = stream.readInt();
        this.serviceName = StageState.decodeUrl(stream.readUTF());
        // The expiry is compared against System.currentTimeMillis, so it is epoch milliseconds.
        this.expireTime = stream.readLong();
        this.displayName = StageState.decodeUrl(stream.readUTF());
        this.smsCount = stream.readInt();
        this.sendNumber = StageState.decodeUrl(stream.readUTF());
        this.feeType = stream.readInt();
        this.supportPhone = StageState.decodeUrl(stream.readUTF());
        this.totalSms = stream.readInt();
    }

    public final String toString() {
        return this.displayName;
    }

    public final void write(DataOutputStream stream) throws IOException {
        stream.writeUTF(StageState.encodeUrl(this.appId));
        stream.writeUTF(StageState.encodeUrl(this.partnerId));
        stream.writeUTF(StageState.encodeUrl(this.channelCode));
        stream.writeUTF(StageState.encodeUrl(this.spCode));
        stream.writeInt(this.price);
        stream.writeUTF(StageState.encodeUrl(this.serviceName));
        stream.writeLong(this.expireTime);
        stream.writeUTF(StageState.encodeUrl(this.displayName));
        stream.writeInt(this.smsCount);
        stream.writeUTF(StageState.encodeUrl(this.sendNumber));
        stream.writeInt(this.feeType);
        stream.writeUTF(StageState.encodeUrl(this.supportPhone));
        stream.writeInt(this.totalSms);
    }

    /**
     * The record is expired strictly after expireTime; at equal time it is still valid.
     */
    public final boolean isExpired() {
        System.out.println(new StringBuffer().append(this.expireTime).append("<").append(System.currentTimeMillis()).append("?").append(this.expireTime < System.currentTimeMillis()).toString());
        return this.expireTime < System.currentTimeMillis();
    }
}
