/*
 * Encodes and decodes one framed message: a signed 2-byte type, a 4-byte sequence number, and a
 * body whose Codec class read picks from the type. Reading fills type and sequence first. It then
 * builds a fresh body object for that type and hands it the same buffer, so the body continues
 * where the header stopped. Writing emits the same header and then delegates to whatever body is
 * attached, and size adds the 6 header bytes to the body's size. Callers building an outgoing
 * frame set type, sequence and body themselves, and nothing in this class ties the chosen type to
 * the body class.
 */
package com.zenvetix.net.codec;

import app.wire.Codec;

import com.zenvetix.net.message.AccountState;
import com.zenvetix.net.message.ActionInfo;
import com.zenvetix.net.message.BattleInfo;
import com.zenvetix.net.message.TradeInfoEmptyPacket;
import com.zenvetix.net.message.BattleReport;
import com.zenvetix.net.message.RoleDataEmptyPacket;
import com.zenvetix.net.message.ByteIntCaption;
import com.zenvetix.net.message.ByteIntNote;
import com.zenvetix.net.message.ByteIntPair;
import com.zenvetix.net.message.ByteIntText;
import com.zenvetix.net.message.ByteIntValue;
import com.zenvetix.net.message.ItemListEmptyPacket;
import com.zenvetix.net.message.ComplexState;
import com.zenvetix.net.message.CompositeRecord;
import com.zenvetix.net.message.CountEntry;
import com.zenvetix.net.message.Coordinate;
import com.zenvetix.net.message.ExtendedRecord;
import com.zenvetix.net.message.IntByteRecord;
import com.zenvetix.net.message.IntByteTimed;
import com.zenvetix.net.message.IntCounter;
import com.zenvetix.net.message.IntValue;
import com.zenvetix.net.message.Inventory2;
import com.zenvetix.net.message.ItemList;
import com.zenvetix.net.message.LargeComposite;
import com.zenvetix.net.message.LargeState;
import com.zenvetix.net.message.PositionInfoEmptyPacket;
import com.zenvetix.net.message.MissionInfo;
import com.zenvetix.net.message.PairInfo;
import com.zenvetix.net.message.PkFromRequest;
import com.zenvetix.net.message.PkHistoryReply;
import com.zenvetix.net.message.PkHistoryRequest;
import com.zenvetix.net.message.PkToReply;
import com.zenvetix.net.message.PkToRequest;
import com.zenvetix.net.message.PlayerDetail;
import com.zenvetix.net.message.PlayerInfo;
import com.zenvetix.net.message.PlayerStats;
import com.zenvetix.net.message.PositionInfo;
import com.zenvetix.net.message.RankEntry;
import com.zenvetix.net.message.ResultEntry;
import com.zenvetix.net.message.RewardList;
import com.zenvetix.net.message.RoleData;
import com.zenvetix.net.message.ScoreInfo;
import com.zenvetix.net.message.SimpleHeader;
import com.zenvetix.net.message.SingleByte;
import com.zenvetix.net.message.SingleField;
import com.zenvetix.net.message.StateEntry;
import com.zenvetix.net.message.StatusEntry;
import com.zenvetix.net.message.TimeInfo;
import com.zenvetix.net.message.TradeInfo;
import com.zenvetix.net.message.TripleInt;
import com.zenvetix.net.message.TwoByteRecord;
import com.zenvetix.net.message.TimeInfoEmptyPacket;
import com.zenvetix.net.message.LargeStateEmptyPacket;

import com.zenvetix.net.util.Log2;

import org.jboss.netty.buffer.ChannelBuffer;

/**
 * Top-level wire frame.
 *
 * The frame consists of a 2-byte message type, a 4-byte sequence number, and a trailing
 * body whose class is chosen by {@link #type} when reading.
 */
public class GenericMessage implements Codec {

    /** 2-byte message type. Defaults to -1. */
    public short type = -1;

    /** 4-byte sequence number. Defaults to -1. */
    public int sequence = -1;

    /** Variable-length body, may be null. */
    public Codec body = null;

    /**
     * Leaves type and sequence at -1 and body null, which is the state read expects before it
     * fills them from a buffer; a fresh instance read this way never triggers the override
     * warning.
     */
    public GenericMessage() {
    }

    /**
     * Convenience constructor that pre-selects the message type.
     */
    public GenericMessage(short type) {
        // Only the type is set; sequence stays -1 and body stays null until assigned, so write
        // would emit -1 as the sequence if nothing sets it.
        this.type = type;
    }

    /** Attach a prebuilt body. */
    public void setBody(Codec body) {
        // Replaces any earlier body without checking that it matches type; write and size use
        // whatever is here, and a later read on this instance prints the override warning because
        // body is no longer null.
        this.body = body;
    }

    /**
     * Reads the 6 header bytes and then, for a listed type only, the body; the type is read as a
     * signed short, so 0xFFFF comes back as -1 and falls to default.
     */
    @Override
    public void read(ChannelBuffer b) {
        // Trace lines go through Log2.debug and print only when Log2.debugEnabled is true, so by
        // default read prints nothing except the override warning.
        Log2.debug("innner GenericMessage ");
        // Type must be read before sequence because write emits them in this order, and the body
        // bytes start right after both.
        this.type = b.readShort();
        // The sequence is stored as read and is not compared with any earlier value.
        this.sequence = b.readInt();
        // This warning goes through Log2.print, so it shows even with debugging off; the old body
        // is then replaced for every listed type but kept for an unlisted one.
        if (this.body != null) {
            Log2.print("Warning: override the body in " + this.getClass().getName() + "@" + this.hashCode());
        }
        // Each listed case creates a new body of the class mapped to the type and reads it at once
        // from the same buffer; the debug labels pair each odd request type with the next even
        // reply type, e.g. 55 with 56.
        switch (this.type) {
            // Type 1 decodes as ComplexState; as in every case, the body's own read decides where
            // the buffer's reader position ends up after this frame.
            case 1:
                Log2.debug(" MESSAGE_VERSION_CHECK_REQ");
                this.body = new ComplexState();
                this.body.read(b);
                break;
            case 2:
                Log2.debug(" MESSAGE_VERSION_CHECK_RLY");
                this.body = new PlayerInfo();
                this.body.read(b);
                break;
            // Types 3, 33, 35, 37, 43 and 45 map to the classes named EmptyPacket, each followed
            // by its full reply class at the next even type, such as RoleDataEmptyPacket at 3 and
            // RoleData at 4.
            case 3:
                Log2.debug(" MESSAGE_BATTLEFIELD_GET_REQ");
                this.body = new RoleDataEmptyPacket();
                this.body.read(b);
                break;
            case 4:
                Log2.debug(" MESSAGE_BATTLEFIELD_GET_RLY");
                this.body = new RoleData();
                this.body.read(b);
                break;
            case 5:
                Log2.debug(" MESSAGE_BIND_GET_REQ");
                this.body = new SingleField();
                this.body.read(b);
                break;
            case 6:
                Log2.debug(" MESSAGE_BIND_GET_RLY 2222");
                this.body = new ActionInfo();
                this.body.read(b);
                break;
            case 7:
                Log2.debug(" MESSAGE_INITUSER_GET_REQ");
                this.body = new RankEntry();
                this.body.read(b);
                break;
            case 8:
                Log2.debug(" MESSAGE_INITUSER_GET_RLY");
                this.body = new ResultEntry();
                this.body.read(b);
                break;
            case 9:
                Log2.debug(" MESSAGE_SAVESCORE_GET_REQ");
                this.body = new Coordinate();
                this.body.read(b);
                break;
            case 10:
                Log2.debug(" MESSAGE_SAVESCORE_GET_RLY");
                this.body = new CountEntry();
                this.body.read(b);
                break;
            case 11:
                Log2.debug(" MESSAGE_YBCHANGE_GET_REQ");
                this.body = new BattleInfo();
                this.body.read(b);
                break;
            case 12:
                Log2.debug(" MESSAGE_YBCHANGE_GET_RLY");
                this.body = new StatusEntry();
                this.body.read(b);
                break;
            // No case exists for type 13, so a frame with that type goes to default and its body
            // is not read.
            case 14:
                Log2.debug(" MESSAGE_PING_GET_RLY");
                this.body = new TwoByteRecord();
                this.body.read(b);
                break;
            case 15:
                Log2.debug(" MESSAGE_ONLINEUSERMODECONFIG_GET_REQ");
                this.body = new SingleByte();
                this.body.read(b);
                break;
            case 16:
                Log2.debug(" MESSAGE_ONLINEUSERMODECONFIG_GET_RLY");
                this.body = new LargeComposite();
                this.body.read(b);
                break;
            case 17:
                Log2.debug(" MESSAGE_ONLINEUSERSAVEFORMATION_GET_REQ");
                this.body = new ExtendedRecord();
                this.body.read(b);
                break;
            case 18:
                Log2.debug(" MESSAGE_ONLINEUSERSAVEFORMATION_GET_RLY");
                this.body = new ByteIntNote();
                this.body.read(b);
                break;
            // Type 19 shares ByteIntPair with type 27, and 20 shares CompositeRecord with 28, so
            // the body class alone does not tell these messages apart; only the type field does.
            case 19:
                Log2.debug(" MESSAGE_ONLINE_USERCONFIGFORMATION_GET_REQ");
                this.body = new ByteIntPair();
                this.body.read(b);
                break;
            case 20:
                Log2.debug(" MESSAGE_ONLINE_USERCONFIGFORMATION_GET_RLY");
                // reply
                this.body = new CompositeRecord();
                this.body.read(b);
                break;
            case 21:
                Log2.debug(" MESSAGE_ONLINE_PKDATASAVE_GET_REQ");
                this.body = new IntByteTimed();
                this.body.read(b);
                break;
            case 22:
                Log2.debug(" MESSAGE_ONLINE_PKDATASAVE_GET_RLY");
                this.body = new IntByteRecord();
                this.body.read(b);
                break;
            case 23:
                Log2.debug(" MESSAGE_ONLINE_PKDATARESULT_GET_REQ");
                this.body = new BattleReport();
                this.body.read(b);
                break;
            case 24:
                Log2.debug(" MESSAGE_ONLINE_PKDATARESULT_GET_RLY");
                this.body = new ByteIntCaption();
                this.body.read(b);
                break;
            case 25:
                Log2.debug(" MESSAGE_ONLINE_MYFORMATION_GET_REQ");
                // get user current formation
                this.body = new ByteIntValue();
                this.body.read(b);
                break;
            case 26:
                Log2.debug(" MESSAGE_ONLINE_MYFORMATION_GET_RLY");
                // reply
                this.body = new AccountState();
                this.body.read(b);
                break;
            case 27:
                Log2.debug(" MESSAGE_ONLINE_PKMYFORMATION_GET_REQ");
                this.body = new ByteIntPair();
                this.body.read(b);
                break;
            case 28:
                Log2.debug(" MESSAGE_ONLINE_PKMYFORMATION_GET_RLY");
                this.body = new CompositeRecord();
                this.body.read(b);
                break;
            // Types 29 and 30 have no case and fall to default.
            case 31:
                Log2.debug(" MESSAGE_ONLINE_REWARD_BATTLE_GET_REQ");
                this.body = new TripleInt();
                this.body.read(b);
                break;
            case 32:
                Log2.debug(" MESSAGE_ONLINE_REWARD_BATTLE_GET_RLY");
                // reply
                this.body = new PlayerStats();
                this.body.read(b);
                break;
            case 33:
                Log2.debug(" MESSAGE_USERCARD_LUCKYDRAW_GET_REQ");
                this.body = new PositionInfoEmptyPacket();
                this.body.read(b);
                break;
            case 34:
                Log2.debug(" MESSAGE_USERCARD_LUCKYDRAW_GET_RLY");
                // reply
                this.body = new PositionInfo();
                this.body.read(b);
                break;
            case 35:
                Log2.debug(" MESSAGE_USERBATTLE_LOG_GET_REQ");
                this.body = new TradeInfoEmptyPacket();
                this.body.read(b);
                break;
            case 36:
                Log2.debug(" MESSAGE_USERBATTLE_LOG_GET_RLY");
                this.body = new TradeInfo();
                this.body.read(b);
                break;
            case 37:
                Log2.debug(" MESSAGE_TOAST_CARDLOG_GET_REQ");
                this.body = new ItemListEmptyPacket();
                this.body.read(b);
                break;
            case 38:
                Log2.debug(" MESSAGE_TOAST_CARDLOG_GET_RLY");
                this.body = new ItemList();
                this.body.read(b);
                break;
            case 39:
                Log2.debug(" MESSAGE_RANK_GET_REQ");
                this.body = new SimpleHeader();
                this.body.read(b);
                break;
            case 40:
                Log2.debug(" MESSAGE_RANK_GET_RLY");
                this.body = new PlayerDetail();
                this.body.read(b);
                break;
            case 41:
                Log2.debug(" MESSAGE_SHOP_GET_REQ");
                this.body = new RewardList();
                this.body.read(b);
                break;
            case 42:
                Log2.debug(" MESSAGE_SHOP_GET_RLY");
                this.body = new MissionInfo();
                this.body.read(b);
                break;
            case 43:
                Log2.debug(" MESSAGE_MYWALLCRAFT_CHECK_REQ");
                this.body = new TimeInfoEmptyPacket();
                this.body.read(b);
                break;
            case 44:
                Log2.debug(" MESSAGE_MYWALLCRAFT_CHECK_RLY");
                this.body = new TimeInfo();
                this.body.read(b);
                break;
            case 45:
                Log2.debug(" MESSAGE_MYWALLCRAFT_DATA_REQ");
                this.body = new LargeStateEmptyPacket();
                this.body.read(b);
                break;
            case 46:
                Log2.debug(" MESSAGE_MYWALLCRAFT_DATA_RLY");
                this.body = new LargeState();
                this.body.read(b);
                break;
            // Types 47 through 50 have no case; 51 to 56 use the PK classes in the message
            // package, except that the reply to 51 is decoded as ScoreInfo.
            case 51:
                Log2.debug(" MESSAGE_ONLINE_PKFROM_REQ");
                this.body = new PkFromRequest();
                this.body.read(b);
                break;
            case 52:
                Log2.debug(" MESSAGE_ONLINE_PKFROM_RLY");
                this.body = new ScoreInfo();
                this.body.read(b);
                break;
            case 53:
                Log2.debug(" MESSAGE_ONLINE_PKTO_REQ");
                this.body = new PkToRequest();
                this.body.read(b);
                break;
            case 54:
                Log2.debug(" MESSAGE_ONLINE_PKTO_RLY");
                this.body = new PkToReply();
                this.body.read(b);
                break;
            case 55:
                Log2.debug(" MESSAGE_ONLINE_PKHISTORY_REQ");
                this.body = new PkHistoryRequest();
                this.body.read(b);
                break;
            case 56:
                Log2.debug(" MESSAGE_ONLINE_PKHISTORY_RLY");
                this.body = new PkHistoryReply();
                this.body.read(b);
                break;
            case 57:
                Log2.debug(" MESSAGE_ONLINE_RESTART_FORMATION_REQ");
                this.body = new IntCounter();
                this.body.read(b);
                break;
            case 58:
                Log2.debug(" MESSAGE_ONLINE_RESTART_FORMATION_RLY");
                this.body = new ByteIntText();
                this.body.read(b);
                break;
            case 59:
                Log2.debug(" MESSAGE_ONLINE_DETAIL_FORMATION_REQ");
                this.body = new IntValue();
                this.body.read(b);
                break;
            case 60:
                Log2.debug(" MESSAGE_ONLINE_DETAIL_FORMATION_RLY");
                this.body = new Inventory2();
                this.body.read(b);
                break;
            case 61:
                Log2.debug(" MESSAGE_INSTALL_REQ");
                this.body = new PairInfo();
                this.body.read(b);
                break;
            // 62 is the highest type handled; anything above it, and any zero or negative type,
            // goes to default.
            case 62:
                Log2.debug(" MESSAGE_INSTALL_RLY");
                this.body = new StateEntry();
                this.body.read(b);
                break;
            // For an unlisted type the header is consumed but no body bytes are, so whatever
            // follows stays unread in the buffer and body keeps its previous value, possibly null.
            default:
                break;
        }
        // Reached for every type, listed or not.
        Log2.debug("out GenericMessage ");
    }

    /**
     * Writes the header in the order read expects, then the body if one is attached; with a null
     * body only the 6 header bytes go out, which matches size returning 6.
     */
    @Override
    public void write(ChannelBuffer b) {
        // The type written here decides which class the receiver's read will build, so it has to
        // agree with the attached body.
        b.writeShort(this.type);
        b.writeInt(this.sequence);
        // A null body is skipped rather than treated as an error, so header-only frames can be
        // written.
        if (this.body != null) {
            this.body.write(b);
        }
    }

    /**
     * Example: with a PkHistoryRequest body of three ints, 12 bytes, size returns 12 + 6 = 18;
     * with no body it returns 6.
     */
    @Override
    public int size() {
        int len = this.body == null ? 0 : this.body.size();
        // 2 bytes of message type and 4 bytes of sequence
        len += 6;
        return len;
    }
}
