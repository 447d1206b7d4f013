package palm.conduit;

/**
 * 
 * Parameters for API
 */
class SyncReadOpenDbInfoParams {

    /**
     * Option flags and database handle for the API call, one byte each.
     */
    byte optFlags;
    byte dbHandle;

}
