/*
 * Holds eleven int array fields, three record array fields and one header string as public,
 * ready-made instances. Unlike its neighbours it implements no Codec and has no read, write or
 * size, so it does no encoding itself.
 */
package com.zenvetix.net.message;

import app.wire.IntArrayField;
import app.wire.RecordArrayField;
import app.wire.StringField;

public class ConfigHolder {
    public IntArrayField ids = new IntArrayField();
    public IntArrayField hpTable = new IntArrayField();
    public IntArrayField atkTable = new IntArrayField();
    public IntArrayField defTable = new IntArrayField();
    public IntArrayField speedTable = new IntArrayField();
    public IntArrayField costs = new IntArrayField();
    public IntArrayField times = new IntArrayField();
    public IntArrayField rewards = new IntArrayField();
    public IntArrayField levelCaps = new IntArrayField();
    public IntArrayField weights = new IntArrayField();
    public IntArrayField ranges = new IntArrayField();
    public RecordArrayField groups = new RecordArrayField();
    public RecordArrayField rules = new RecordArrayField();
    public RecordArrayField entries = new RecordArrayField();
    public StringField header = new StringField();
}
