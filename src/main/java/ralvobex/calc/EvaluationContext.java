/*
 * Carries the record, schema, database and sorted flag that expressions read while they evaluate.
 */
package ralvobex.calc;

import ralvobex.RalvoBexDatabase;
import ralvobex.RalvoBexRecord;
import ralvobex.RalvoBexSchema;

/**
 * A mechanism to carry context around the various levels of dispatch.
 */
public class EvaluationContext {
	private RalvoBexRecord record;
	private RalvoBexSchema schema;
	private RalvoBexDatabase database;
	private boolean sorted = false;

	public RalvoBexRecord getRecord() {
		return record;
	}

	public RalvoBexSchema getSchema() {
		return schema;
	}

	public boolean isSorted() {
		return sorted;
	}

	public void setSchema(RalvoBexSchema schema) {
		this.schema = schema;
	}
	public void setRecord(RalvoBexRecord record) {
		this.record = record;
	}

	public void setSorted(boolean sorted) {
		this.sorted = sorted;
	}

	public RalvoBexDatabase getDatabase() {
		return database;
	}

	public void setDatabase(RalvoBexDatabase database) {
		this.database = database;
		// A database with a schema replaces any schema set earlier, while one without a schema
		// leaves the current one in place, so the order of setSchema and setDatabase calls
		// matters.
		if (database.getSchema() != null) {
			setSchema(database.getSchema());
		}
	}

}
