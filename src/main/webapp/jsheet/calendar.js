// Support script of the JSheet date tag (batch mode): the tag links this file, calls
// initDateField(field) after the field and showCalendar(field) from the calendar link.
// The calendar is a plain prompt for the date in the field's own format.

function doNothing()
{
}

function initDateField(field)
{
  field.defaultValue = field.value;
}

function showCalendar(field)
{
  var date = prompt("Date:", field.value);
  if (date != null)
  {
    field.value = date;
    if (field.onchange) field.onchange();
  }
}
