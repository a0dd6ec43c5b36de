/*
 * Encodes nine fields in a fixed order: five int arrays, three record arrays and one label string.
 * The arrays act as parallel columns, where index i across codes, levels, ranks, names, addresses,
 * ports, regions and capacities describes one entry. toRoleMap turns these columns into ServerInfo
 * objects keyed by code, so it is meant to be called after read has filled the arrays.
 */
package com.zenvetix.net.message;

import app.wire.Codec;
import app.wire.IntArrayField;
import app.wire.RecordArrayField;
import app.wire.StringField;
import com.zenvetix.net.model.ServerInfo;
import java.util.HashMap;
import org.jboss.netty.buffer.ChannelBuffer;

public class RoleData implements Codec {
    public IntArrayField codes = new IntArrayField();
    public IntArrayField levels = new IntArrayField();
    public IntArrayField ranks = new IntArrayField();
    public RecordArrayField names = new RecordArrayField();
    public RecordArrayField addresses = new RecordArrayField();
    public IntArrayField ports = new IntArrayField();
    public RecordArrayField regions = new RecordArrayField();
    public IntArrayField capacities = new IntArrayField();
    public StringField label = new StringField();

    @Override
    public void read(ChannelBuffer buf) {
        this.codes.read(buf);
        this.levels.read(buf);
        this.ranks.read(buf);
        this.names.read(buf);
        this.addresses.read(buf);
        this.ports.read(buf);
        this.regions.read(buf);
        this.capacities.read(buf);
        this.label.read(buf);
    }

    @Override
    public void write(ChannelBuffer buf) {
        this.codes.write(buf);
        this.levels.write(buf);
        this.ranks.write(buf);
        this.names.write(buf);
        this.addresses.write(buf);
        this.ports.write(buf);
        this.regions.write(buf);
        this.capacities.write(buf);
        this.label.write(buf);
    }

    @Override
    public int size() {
        // Just the sum of every field's own size, with no fixed bytes added at this level.
        return this.codes.size() + this.levels.size() + this.ranks.size() + this.names.size() + this.addresses.size() + this.ports.size() + this.regions.size() + this.capacities.size() + this.label.size();
    }

    /**
     * Walks codes.count entries and takes index i from every column. Each of the other seven
     * arrays must therefore hold at least that many entries, or indexing throws
     * ArrayIndexOutOfBoundsException. If codes.count is zero, the result is an empty map.
     */
    public HashMap<Integer, ServerInfo> toRoleMap() {
        HashMap<Integer, ServerInfo> roleMap = new HashMap<>();
        for (int i = 0; i < this.codes.count; i++) {
            ServerInfo role = new ServerInfo();

            role.setCode(this.codes.values[i]);
            role.setLevel(this.levels.values[i]);
            role.setRank(this.ranks.values[i]);
            // The three string columns come from record arrays, whose record text is read through
            // getText; the rest are plain int values.
            role.setName(this.names.records[i].getText());
            role.setAddress(this.addresses.records[i].getText());
            role.setPort(this.ports.values[i]);
            role.setRegion(this.regions.records[i].getText());
            role.setCapacity(this.capacities.values[i]);

            // HashMap.put replaces any earlier value with the same key, so if two entries share a
            // code, the later index wins. For example, codes {5, 5} gives one map entry built from
            // index 1.
            roleMap.put(role.getCode(), role);
        }
        return roleMap;
    }
}
