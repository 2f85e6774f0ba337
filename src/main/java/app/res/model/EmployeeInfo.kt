package app.res.model

/**
 * The new employee that AddPeopleActivity posts to `/store/employee` as JSON (fastjson).
 */
class EmployeeInfo {
    /** Id of the org the employee joins. */
    var orgId: String? = null
    /**
     * These field names are the JSON keys fastjson writes, so renaming one changes the request
     * body.
     */
    var name: String? = null
    var phone: String? = null
    var mail: String? = null
    /** 1 male, 2 female. */
    var sex: Int? = null
    /** Id of the chosen position; null until one is picked. */
    var positionId: String? = null
}
