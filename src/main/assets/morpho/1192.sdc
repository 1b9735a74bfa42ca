#morpho
# Sample data in the format of the morphology stand-in (stubs/java/com/evrivo/morphology/jni/Native.java).
#language=engl
#description=Sample English word forms
apple	apples
bird	birds
book	books
cat	cats
child	children	child's	children's
city	cities
day	days
dog	dogs
father	fathers
flower	flowers
friend	friends
go	goes	went	gone	going
good	better	best
house	houses
mother	mothers
night	nights
pear	pears
read	reads	reading
school	schools
small	smaller	smallest
street	streets
table	tables
train	trains
tree	trees
window	windows
#end
