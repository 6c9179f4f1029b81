package com.lorvevia.room;

import com.lorvevia.platform.SavedDataBase;
import com.lorvevia.room.core.RoomRecords;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;

import org.jetbrains.annotations.Nullable;

/** Saved room records and player-given room names for one level. */
public final class RoomSavedData extends SavedDataBase {

    public static final String NAME = "lorvevia_rooms";

    /** Last snapshot. While a live provider is {@linkplain #attach attached}, it is
     *  refreshed from that provider on each write. */
    private List<RoomRecords.Record> records = new ArrayList<>();
    @Nullable private Supplier<List<RoomRecords.Record>> live;

    public static RoomSavedData get(ServerLevel level) {
        return SavedDataBase.get(level, RoomSavedData::new, RoomSavedData::load, NAME);
    }

    /**
     * No live provider is attached after a load, so the decoded records are what snapshot()
     * returns.
     */
    private static RoomSavedData load(CompoundTag tag) {
        RoomSavedData data = new RoomSavedData();
        data.records = RoomRecords.decode(tag.getByteArray("Rooms"));
        data.readNames(tag);
        return data;
    }

    @Override
    public CompoundTag write(CompoundTag tag) {
        tag.putInt("Version", 3);
        // snapshot() replaces the held records with the live provider's list whenever one is
        // attached. A save therefore also refreshes records().
        tag.putByteArray("Rooms", RoomRecords.encode(snapshot()));
        CompoundTag named = new CompoundTag();
        names.forEach((id, name) -> named.putString(String.valueOf(id), name));
        tag.put("Names", named);
        return tag;
    }

    // Player-given room names, keyed by room id.
    private final Map<Integer, String> names = new HashMap<>();

    private void readNames(CompoundTag tag) {
        names.clear();
        CompoundTag named = tag.getCompound("Names");
        for (String key : named.getAllKeys()) {
            // Name keys that are not integers are dropped without error.
            try { names.put(Integer.parseInt(key), named.getString(key)); }
            catch (NumberFormatException ignored) {}
        }
    }

    @Nullable String name(int id) { return names.get(id); }

    /** Set, or clear (null/empty), a room name. Marks dirty only on actual change. */
    void rename(int id, @Nullable String name) {
        boolean changed;
        // put() returns the previous name. Setting the same name again counts as no change and
        // does not mark the data dirty.
        if (name == null || name.isEmpty()) changed = names.remove(id) != null;
        else changed = !name.equals(names.put(id, name));
        if (changed) setDirty();
    }

    /** Pull live rows (attached) into the field and return them for encoding. */
    List<RoomRecords.Record> snapshot() {
        // The provider's list is stored as returned, not copied.
        if (live != null) records = live.get();
        return records;
    }

    /** The last snapshot as held, without consulting the live provider. */
    List<RoomRecords.Record> records() { return records; }

    /** Sources records from a live provider on each snapshot. */
    void attach(Supplier<List<RoomRecords.Record>> live) {
        this.live = live;
    }

    /** Writes, detaches the live provider and re-reads records and names from the written tag. */
    void reloadThroughBytes() {
        // The write happens before detaching so that the encoded rows come from the live provider.
        // After detaching, later snapshots return the decoded rows.
        CompoundTag roundTrip = write(new CompoundTag());
        live = null;
        this.records = RoomRecords.decode(roundTrip.getByteArray("Rooms"));
        readNames(roundTrip);
    }
}
