/*
 * Holds one row of the DBCSPHASE_UNIT table in memory, with DBCSPhaseUnitDao converting it to and
 * from SQLite. All fourteen fields are boxed types that mirror nullable columns, so an unset field
 * stays null instead of defaulting to 0. The id remains null until the DAO writes back the row id
 * after an insert.
 */
package com.velrono.data.db.entity;

/**
 * Entity mapped to table "DBCSPHASE_UNIT" (greenDAO).
 */
public class DBCSPhaseUnit {

    /**
     * Key mapped to "_id". null means not yet inserted; DBCSPhaseUnitDao.hasKey tests this and
     * updateKeyAfterInsert sets it.
     */
    private Long id;
    private Integer categoryId;
    private Long endTime;
    private Integer isFinished;
    /**
     * Boxed Integer stored in the LOCK INTEGER column. null reads back as null, not 0.
     */
    private Integer lock;
    private Integer phaseId;
    private Integer planId;
    /**
     * Stored as a plain INTEGER column like the other ints. Nothing in this entity or its DAO
     * orders rows by it.
     */
    private Integer sort;
    private Long startTime;
    private Integer unitId;
    private String unitName;
    /**
     * Kept separately from unitName in its own TEXT column.
     */
    private String unitShortName;
    private String unitType;
    private Integer weikeId;

    /**
     * Leaves all fields null, so the entity has no key until one is set or assigned on insert.
     */
    public DBCSPhaseUnit() {
    }

    public DBCSPhaseUnit(Long id) {
        this.id = id;
    }

    /**
     * The parameter order equals the column index order 0 to 13 read by
     * DBCSPhaseUnitDao.readEntity. unitName, unitShortName and unitType are adjacent Strings, so
     * reordering them would compile but would put text into the wrong fields.
     */
    public DBCSPhaseUnit(Long id, Integer categoryId, Long endTime, Integer isFinished, Integer lock, Integer phaseId, Integer planId, Integer sort, Long startTime, Integer unitId, String unitName, String unitShortName, String unitType, Integer weikeId) {
        this.id = id;
        this.categoryId = categoryId;
        this.endTime = endTime;
        this.isFinished = isFinished;
        this.lock = lock;
        this.phaseId = phaseId;
        this.planId = planId;
        this.sort = sort;
        this.startTime = startTime;
        this.unitId = unitId;
        this.unitName = unitName;
        this.unitShortName = unitShortName;
        this.unitType = unitType;
        this.weikeId = weikeId;
    }

    public Long getId() {
        return id;
    }

    /**
     * The DAO uses this id as the key for update and delete, so changing it retargets those calls
     * to another row.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public Integer getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(Integer categoryId) {
        this.categoryId = categoryId;
    }

    public Long getEndTime() {
        return endTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public Integer getIsFinished() {
        return isFinished;
    }

    public void setIsFinished(Integer isFinished) {
        this.isFinished = isFinished;
    }

    public Integer getLock() {
        return lock;
    }

    public void setLock(Integer lock) {
        this.lock = lock;
    }

    public Integer getPhaseId() {
        return phaseId;
    }

    public void setPhaseId(Integer phaseId) {
        this.phaseId = phaseId;
    }

    public Integer getPlanId() {
        return planId;
    }

    public void setPlanId(Integer planId) {
        this.planId = planId;
    }

    public Integer getSort() {
        return sort;
    }

    public void setSort(Integer sort) {
        this.sort = sort;
    }

    public Long getStartTime() {
        return startTime;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public Integer getUnitId() {
        return unitId;
    }

    public void setUnitId(Integer unitId) {
        this.unitId = unitId;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public String getUnitShortName() {
        return unitShortName;
    }

    public void setUnitShortName(String unitShortName) {
        this.unitShortName = unitShortName;
    }

    public String getUnitType() {
        return unitType;
    }

    public void setUnitType(String unitType) {
        this.unitType = unitType;
    }

    public Integer getWeikeId() {
        return weikeId;
    }

    public void setWeikeId(Integer weikeId) {
        this.weikeId = weikeId;
    }
}
