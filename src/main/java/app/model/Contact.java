/*
 * Holds one contact record, built either from a database cursor row by fromCursor or from the
 * nested Builder, and converts its text fields between encoded and plain form through a Cipher2.
 * The inherited dirty flag tracks which form the text is in: true means encoded. Because of this,
 * decode only works on the text while dirty is set, and encode only while it is clear. The
 * attached child, sub-item and tag records are masked or unmasked on every call. Boolean states
 * are packed as bits in flags, and the notes string also carries a serialized item list that
 * getGroups parses lazily.
 */
package app.model;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Date;
import app.crypto.Cipher2;

public class Contact extends BaseRecord {
	private String initials = null;
	/**
	 * Lazily parsed from notes by getGroups; reset sets it back to null so the next call parses
	 * again.
	 */
	private ArrayList groups = null;
	private long id = 0L;
	private long parentId = 0L;
	private long type = 1L;
	/**
	 * Also used, cast to int, as the salt for every cipher call in decode and encode, including
	 * those on the attached records.
	 */
	private long priority = 3L;
	/**
	 * Defaults to this object's creation time in milliseconds since the epoch; fromCursor
	 * overwrites it with the stored value.
	 */
	private long createdAt = new Date().getTime();
	private long modifiedAt = 0L;
	private String displayName = null;
	private String name = null;
	private String avatarUri = null;
	private String department = null;
	private String location = null;
	private String subtitle = null;
	private String email = null;
	private String phone = null;
	private String notes = null;
	/**
	 * Default color; fromCursor also falls back to it when the stored value is 1.
	 */
	private long color = -14776091L;
	/**
	 * Bit set read by the is... methods: 1 selected, 2 pinned, 4 bookmarked, 8 blocked, 16 muted,
	 * 32 favorite, 64 archived.
	 */
	private long flags = 0L;
	private long version = 0L;
	private ArrayList children = null;
	private ArrayList subItems = null;
	private ArrayList tags = null;

	/**
	 * Private, so instances come only from fromCursor or Builder.build.
	 */
	private Contact() {
	}

	/**
	 * Takes the first character of the name as is, without a letter check. If the name splits on
	 * whitespace into more than one part, it adds the first character of the last part when that
	 * is a letter. For example "Ann Lee" gives "AL", "Ann 3rd" gives "A" and "ann" gives "a". An
	 * empty string throws at charAt(0).
	 */
	public static String computeInitials(String displayName) {
		String initials = String.valueOf(displayName.charAt(0));
		// Trailing spaces add no extra part, since split drops trailing empty strings, so "Ann "
		// gives just "A".
		String[] nameParts = displayName.split("\\s+");
		if (nameParts.length > 1) {
			char ch = nameParts[nameParts.length - 1].charAt(0);
			if (Character.isLetter(ch)) {
				initials += String.valueOf(ch);
			}
		}
		return initials;
	}

	/**
	 * Drops the lazily parsed groups and the attached record lists and returns this for chaining;
	 * scalar fields and flags are untouched.
	 */
	public Contact reset() {
		groups = null;
		children = null;
		subItems = null;
		tags = null;
		return this;
	}

	/**
	 * Turns stored text into plain text only when dirty marks it as encoded, then clears dirty so
	 * a second call leaves the strings alone. The child, sub-item and tag records are unmasked on
	 * every call regardless of dirty, using the same priority-based salt.
	 */
	public void decode(Cipher2 cipher) {
		int salt = (int) priority;
		boolean decode = dirty;
		if (decode) {
			displayName = cipher.decode(displayName, salt);
			name = cipher.decode(name, salt);
			department = cipher.decode(department, salt);
			location = cipher.decode(location, salt);
			subtitle = cipher.decode(subtitle, salt);
			avatarUri = cipher.decode(avatarUri, salt);
			email = cipher.decode(email, salt);
			phone = cipher.decode(phone, salt);
			notes = cipher.decode(notes, salt);
			dirty = false;
		}
		// Elements are cast to their record types, so each list must hold only that type or a
		// ClassCastException is thrown.
		if (children != null) {
			for (Object o : children) {
				((KeyValueRecord) o).unmask(cipher, salt);
			}
		}
		if (subItems != null) {
			for (Object o : subItems) {
				((BlobRecord) o).unmask(cipher, salt);
			}
		}
		if (tags != null) {
			for (Object o : tags) {
				((TaskRecord) o).unmask(cipher, salt);
			}
		}
	}

	/**
	 * Mirror of decode: encodes the nine text fields only while dirty is false, then sets it, so
	 * repeated calls encode once; the attached records are masked on every call.
	 */
	public void encode(Cipher2 cipher) {
		int salt = (int) priority;
		boolean encode = dirty;
		if (!encode) {
			displayName = cipher.encode(displayName, salt);
			name = cipher.encode(name, salt);
			department = cipher.encode(department, salt);
			location = cipher.encode(location, salt);
			subtitle = cipher.encode(subtitle, salt);
			avatarUri = cipher.encode(avatarUri, salt);
			email = cipher.encode(email, salt);
			phone = cipher.encode(phone, salt);
			notes = cipher.encode(notes, salt);
			dirty = true;
		}
		if (children != null) {
			for (Object o : children) {
				((KeyValueRecord) o).mask(cipher, salt);
			}
		}
		if (subItems != null) {
			for (Object o : subItems) {
				((BlobRecord) o).mask(cipher, salt);
			}
		}
		if (tags != null) {
			for (Object o : tags) {
				((TaskRecord) o).mask(cipher, salt);
			}
		}
	}

	/**
	 * Reads a row whose columns come in a fixed order: ids, type and priority in 0 to 3,
	 * timestamps in 4 and 5, the nine text fields in 6 to 14, then color, flags and version in 15
	 * to 17. Text columns that are SQL NULL leave the field null.
	 */
	public static Contact fromCursor(Cursor cursor) {
		Contact contact = new Contact();
		// Values loaded from the cursor are still encoded.
		contact.dirty = true;
		contact.id = cursor.getLong(0);
		contact.parentId = cursor.getLong(1);
		contact.type = cursor.getLong(2);
		// Loaded before any decode, since decode takes its salt from this value.
		contact.priority = cursor.getLong(3);
		contact.createdAt = cursor.getLong(4);
		contact.modifiedAt = cursor.getLong(5);
		if (!cursor.isNull(6)) {
			contact.displayName = cursor.getString(6);
		}
		if (!cursor.isNull(7)) {
			contact.name = cursor.getString(7);
		}
		if (!cursor.isNull(8)) {
			contact.department = cursor.getString(8);
		}
		if (!cursor.isNull(9)) {
			contact.location = cursor.getString(9);
		}
		if (!cursor.isNull(10)) {
			contact.subtitle = cursor.getString(10);
		}
		if (!cursor.isNull(11)) {
			contact.avatarUri = cursor.getString(11);
		}
		if (!cursor.isNull(12)) {
			contact.email = cursor.getString(12);
		}
		if (!cursor.isNull(13)) {
			contact.phone = cursor.getString(13);
		}
		if (!cursor.isNull(14)) {
			contact.notes = cursor.getString(14);
		}
		contact.color = cursor.getLong(15);
		contact.flags = cursor.getLong(16);
		contact.version = cursor.getLong(17);
		// A stored color of 1 falls back to the default color.
		if (contact.color == 1L)
			contact.color = -14776091L;
		return contact;
	}

	public long getId() {
		return id;
	}

	public long getParentId() {
		return parentId;
	}

	public long getType() {
		return type;
	}

	public long getPriority() {
		return priority;
	}

	public long getCreatedAt() {
		return createdAt;
	}

	public long getModifiedAt() {
		return modifiedAt;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getName() {
		return name;
	}

	public String getAvatarUri() {
		return avatarUri;
	}

	public String getDepartment() {
		return department;
	}

	public String getLocation() {
		return location;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public String getEmail() {
		return email;
	}

	public String getPhone() {
		return phone;
	}

	public String getNotes() {
		return notes;
	}

	/**
	 * Narrows the stored long to int, keeping its low 32 bits; the default color fits in an int
	 * unchanged.
	 */
	public int getColorInt() {
		return (int) color;
	}

	public long getColorValue() {
		return color;
	}

	public long getFlags() {
		return flags;
	}

	public long getVersion() {
		return version;
	}

	public ArrayList getChildren() {
		return children;
	}

	public ArrayList getSubItems() {
		return subItems;
	}

	public ArrayList<TaskRecord> getTags() {
		return tags;
	}

	/**
	 * Bit 2; setPinned sets and clears it.
	 */
	public boolean isPinned() {
		return (flags & 2L) == 2L;
	}

	/**
	 * Bit 4, which setMarked sets and clears.
	 */
	public boolean isBookmarked() {
		return (flags & 4L) == 4L;
	}

	public boolean isBlocked() {
		return (flags & 8L) == 8L;
	}

	public boolean isSelected() {
		return (flags & 1L) == 1L;
	}

	public boolean isFavorite() {
		return (flags & 32L) == 32L;
	}

	public boolean isArchived() {
		return (flags & 64L) == 64L;
	}

	public boolean isMuted() {
		return (flags & 16L) == 16L;
	}

	/**
	 * Parses notes into a list on the first call and reuses that list afterward; returns null
	 * while notes is null. A decode after the first call changes notes but not the cached list
	 * until reset clears it.
	 */
	public ArrayList getGroups() {
		if (notes != null && groups == null) {
			groups = SerializedItem.parseItems(notes);
		}
		return groups;
	}

	/**
	 * Computed from displayName once and cached in initials; a later decode of displayName does
	 * not refresh it.
	 */
	public String getInitials() {
		if (initials == null) {
			initials = computeInitials(displayName);
		}
		return initials;
	}

	public void setIdValue(long id) {
		this.id = id;
	}

	/**
	 * Stores the list reference as given; decode and encode cast its elements to KeyValueRecord.
	 */
	public void setChildrenList(ArrayList children) {
		this.children = children;
	}

	/**
	 * Stores the list reference as given; decode and encode cast its elements to TaskRecord.
	 */
	public void setTagsList(ArrayList tags) {
		this.tags = tags;
	}

	/**
	 * Stores the list reference as given; decode and encode cast its elements to BlobRecord.
	 */
	public void setSubItemsList(ArrayList subItems) {
		this.subItems = subItems;
	}

	public void setPinned(boolean pinned) {
		if (pinned) {
			flags |= 2L;
		} else {
			// -3 is every bit except 2, so only the pinned bit is cleared.
			flags &= -3L;
		}
	}

	public void setMarked(boolean selected) {
		if (selected) {
			flags |= 4L;
		} else {
			// -5 is every bit except 4, so only the bookmarked bit is cleared.
			flags &= -5L;
		}
	}

	public void setSelected(boolean selected) {
		if (selected) {
			flags |= 1L;
		} else {
			// -2 is every bit except 1, so only the selected bit is cleared.
			flags &= -2L;
		}
	}

	/**
	 * Collects optional values and copies into a new Contact only those that were set, so every
	 * other field keeps the Contact default. The String and list setters ignore null or empty
	 * input, so they cannot clear a value given earlier.
	 */
	public static class Builder {
		/**
		 * -1 marks color, priority and id as unset, so passing -1 to color, priority or id keeps
		 * the Contact default.
		 */
		private int color = -1;
		private long priority = -1L;
		private long id = -1L;
		private String department = null;
		private String location = null;
		private String subtitle = null;
		private String displayName = null;
		private String name = null;
		private String avatarUri = null;
		/**
		 * Item list that build serializes into the Contact's notes string.
		 */
		private ArrayList notes = null;
		private ArrayList tags = null;
		private ArrayList subItems = null;
		private ArrayList children = null;
		private boolean selected = false;
		private boolean blocked = false;
		private boolean favorite = false;
		private boolean archived = false;
		private boolean muted = false;

		public Builder() {
		}

		/**
		 * Appends a KeyValueRecord to children unless the name is null, empty or equal to the
		 * department set so far. Department must therefore be set first for that check to apply.
		 * Calling children afterwards replaces the list and discards records added here.
		 */
		public Builder addVersion(long version, String versionName) {
			if ((versionName != null) && (versionName.length() > 0) && (!versionName.equals(department))) {
				if (this.children == null) {
					this.children = new ArrayList(1);
				}
				this.children.add(new KeyValueRecord(version, versionName));
			}
			return this;
		}

		/**
		 * A new Contact starts with flags at zero, so each true boolean ORs in its bit from the
		 * flags table. Pinned and bookmarked cannot be set here. Lists are handed over by
		 * reference, so later changes to them show in the Contact.
		 */
		public Contact build() {
			Contact contact = new Contact();
			if (this.id != -1L)
				contact.id = id;
			if (this.priority != -1L)
				contact.priority = priority;
			if (this.displayName != null)
				contact.displayName = displayName;
			if (this.name != null)
				contact.name = name;
			if (this.department != null)
				contact.department = department;
			if (this.location != null)
				contact.location = location;
			if (this.subtitle != null)
				contact.subtitle = subtitle;
			if (this.avatarUri != null)
				contact.avatarUri = avatarUri;
			if (this.color != -1)
				contact.color = color;
			if (this.selected)
				contact.flags = contact.flags | 1L;
			// getGroups on the built Contact parses this string back into a list.
			if (this.notes != null)
				contact.notes = SerializedItem.serializeItems(this.notes);
			if (this.children != null)
				contact.children = this.children;
			if (this.subItems != null)
				contact.subItems = this.subItems;
			if (this.tags != null)
				contact.tags = this.tags;
			if (this.blocked)
				contact.flags = contact.flags | 8L;
			if (this.muted)
				contact.flags = contact.flags | 16L;
			if (this.favorite)
				contact.flags = contact.flags | 32L;
			if (this.archived)
				contact.flags = contact.flags | 64L;
			return contact;
		}

		public Builder name(String name) {
			if ((name != null) && (name.length() > 0)) {
				this.name = name;
			}
			return this;
		}

		public Builder color(int color) {
			this.color = color;
			return this;
		}

		public Builder priority(long priority) {
			this.priority = priority;
			return this;
		}

		public Builder tags(ArrayList tags) {
			if ((tags != null) && (tags.size() > 0)) {
				this.tags = tags;
			}
			return this;
		}

		public Builder children(ArrayList relations) {
			if ((relations != null) && (relations.size() > 0)) {
				this.children = relations;
			}
			return this;
		}

		public Builder id(long id) {
			this.id = id;
			return this;
		}

		public Builder subItems(ArrayList attributes) {
			if ((attributes != null) && (attributes.size() > 0)) {
				this.subItems = attributes;
			}
			return this;
		}

		public Builder blocked(boolean blocked) {
			this.blocked = blocked;
			return this;
		}

		public Builder favorite(boolean favorite) {
			this.favorite = favorite;
			return this;
		}

		public Builder muted(boolean muted) {
			this.muted = muted;
			return this;
		}

		public Builder archived(boolean archived) {
			this.archived = archived;
			return this;
		}

		public Builder selected(boolean selected) {
			this.selected = selected;
			return this;
		}

		public Builder notes(ArrayList notes) {
			if ((notes != null) && (notes.size() > 0)) {
				this.notes = notes;
			}
			return this;
		}

		public Builder subtitle(String text) {
			if ((text != null) && (text.length() > 0)) {
				this.subtitle = text;
			}
			return this;
		}

		public Builder department(String department) {
			if ((department != null) && (department.length() > 0)) {
				this.department = department;
			}
			return this;
		}

		public Builder displayName(String fullName) {
			if ((fullName != null) && (fullName.length() > 0)) {
				this.displayName = fullName;
			}
			return this;
		}

		public Builder avatarUri(String avatarUri) {
			if ((avatarUri != null) && (avatarUri.length() > 0)) {
				this.avatarUri = avatarUri;
			}
			return this;
		}

		/**
		 * Same rule as the other text setters, written as nested checks: null and empty strings
		 * are ignored.
		 */
		public Builder location(String location) {
			if (location != null) {
				if (location.length() > 0) {
					this.location = location;
				}
			}
			return this;
		}
	}
}
