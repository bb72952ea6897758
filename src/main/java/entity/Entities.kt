package entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

// Rows of the SDK's Room tables (AppDatabase_Impl creates them, the app.dao _Impl classes map them).

/** An event of the server's catalogue. */
@Entity(tableName = "events")
data class EventEntity(@PrimaryKey val id: Int, val name: String)

/** A property of a catalogue event. */
@Entity(tableName = "event_properties")
data class EventPropertyEntity(@PrimaryKey val id: Int, val eventId: Int, val name: String, val dataType: String)

/** A user attribute of the server's catalogue; should_set_identity marks the identity attribute. */
@Entity(tableName = "attributes")
data class AttributeEntity(
    @PrimaryKey val id: Int,
    val name: String,
    @ColumnInfo(name = "should_set_identity") val shouldSetIdentity: Boolean
)

/** An event kept while offline, as text; id 0 lets the table number it. */
@Entity(tableName = "record_event")
data class RecordEvent(@PrimaryKey(autoGenerate = true) val id: Int, val eventRow: String)
