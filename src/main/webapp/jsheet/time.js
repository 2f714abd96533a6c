// Support script of the JSheet time tag: the tag links this file, and its picker link calls
// setTimeField(field) before it opens time.html, which writes the time into that field.

var timeField = null;

function doNothing()
{
}

function setTimeField(field)
{
  timeField = field;
}
