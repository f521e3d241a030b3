/*
 * Maps each quantity interface of javax.measure.quantity to the standard unit it declares, so that
 * code holding only a Unit can name its quantity. Each constant keeps its interface's UNIT in a
 * final field. getQuantityOf reduces any unit to its standard unit and scans the constants in
 * declaration order for an equal one. A unit such as the foot therefore maps to Length, because
 * its standard unit is the metre.
 */
package javax.measure.quantity;

import javax.measure.unit.Unit;

/**
 * The quantities that JScience 4.3.1 declares in javax.measure.quantity, each
 * with its standard unit. JScience itself has no such enum; it is written here.
 */
public enum Quantities {
    /**
     * Each interface is written with its full package name because inside this enum a simple name
     * such as Acceleration resolves to the enum constant of that name rather than to the
     * interface, and the UNIT lookup would not compile.
     */
    Acceleration(javax.measure.quantity.Acceleration.UNIT),
    AmountOfSubstance(javax.measure.quantity.AmountOfSubstance.UNIT),
    Angle(javax.measure.quantity.Angle.UNIT),
    AngularAcceleration(javax.measure.quantity.AngularAcceleration.UNIT),
    AngularVelocity(javax.measure.quantity.AngularVelocity.UNIT),
    Area(javax.measure.quantity.Area.UNIT),
    CatalyticActivity(javax.measure.quantity.CatalyticActivity.UNIT),
    DataAmount(javax.measure.quantity.DataAmount.UNIT),
    DataRate(javax.measure.quantity.DataRate.UNIT),
    Dimensionless(javax.measure.quantity.Dimensionless.UNIT),
    Duration(javax.measure.quantity.Duration.UNIT),
    DynamicViscosity(javax.measure.quantity.DynamicViscosity.UNIT),
    ElectricCapacitance(javax.measure.quantity.ElectricCapacitance.UNIT),
    ElectricCharge(javax.measure.quantity.ElectricCharge.UNIT),
    ElectricConductance(javax.measure.quantity.ElectricConductance.UNIT),
    ElectricCurrent(javax.measure.quantity.ElectricCurrent.UNIT),
    ElectricInductance(javax.measure.quantity.ElectricInductance.UNIT),
    ElectricPotential(javax.measure.quantity.ElectricPotential.UNIT),
    ElectricResistance(javax.measure.quantity.ElectricResistance.UNIT),
    Energy(javax.measure.quantity.Energy.UNIT),
    Force(javax.measure.quantity.Force.UNIT),
    Frequency(javax.measure.quantity.Frequency.UNIT),
    Illuminance(javax.measure.quantity.Illuminance.UNIT),
    KinematicViscosity(javax.measure.quantity.KinematicViscosity.UNIT),
    Length(javax.measure.quantity.Length.UNIT),
    LuminousFlux(javax.measure.quantity.LuminousFlux.UNIT),
    LuminousIntensity(javax.measure.quantity.LuminousIntensity.UNIT),
    MagneticFlux(javax.measure.quantity.MagneticFlux.UNIT),
    MagneticFluxDensity(javax.measure.quantity.MagneticFluxDensity.UNIT),
    Mass(javax.measure.quantity.Mass.UNIT),
    MassFlowRate(javax.measure.quantity.MassFlowRate.UNIT),
    Power(javax.measure.quantity.Power.UNIT),
    Pressure(javax.measure.quantity.Pressure.UNIT),
    RadiationDoseAbsorbed(javax.measure.quantity.RadiationDoseAbsorbed.UNIT),
    RadiationDoseEffective(javax.measure.quantity.RadiationDoseEffective.UNIT),
    RadioactiveActivity(javax.measure.quantity.RadioactiveActivity.UNIT),
    SolidAngle(javax.measure.quantity.SolidAngle.UNIT),
    Temperature(javax.measure.quantity.Temperature.UNIT),
    Torque(javax.measure.quantity.Torque.UNIT),
    Velocity(javax.measure.quantity.Velocity.UNIT),
    Volume(javax.measure.quantity.Volume.UNIT),
    VolumetricDensity(javax.measure.quantity.VolumetricDensity.UNIT),
    VolumetricFlowRate(javax.measure.quantity.VolumetricFlowRate.UNIT);

    /**
     * Held with a wildcard type so that one field can carry units of every quantity.
     */
    private final Unit<?> unit;

    Quantities(Unit<?> unit) {
        this.unit = unit;
    }

    public Unit getUnit() {
        return unit;
    }

    /**
     * @return the quantity whose unit is the standard unit of the given unit,
     * or null when none is
     */
    public static Quantities getQuantityOf(Unit unit) {
        // Comparison is on the standard unit, so any unit of a quantity works: foot reduces to
        // metre and matches Length, and kilogram per second reduces to itself and matches
        // MassFlowRate. A null unit fails here with a NullPointerException before the scan starts.
        Unit standard = unit.getStandardUnit();
        for (Quantities q : values()) {
            // The first constant in declaration order whose unit is equal wins, and no conversion
            // is tried, so only exact equality of standard units counts.
            if (q.unit.equals(standard)) {
                return q;
            }
        }
        // Reached when no constant's unit equals the standard unit, for example metre to the fifth
        // power, so callers must handle null.
        return null;
    }
}
