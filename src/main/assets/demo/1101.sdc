#sdc 1
# Sample data in the format of the dictionary engine stand-in (stubs/native/native_engine.c).
#title=German-English Dictionary (demo)
#brand=Sample Vendor
#description=Demo of the sample German-English dictionary.
#version=1.0
#inapp=1
#list=germ engl German-English
Apfel	apple	sound=1	tr=ˈapfl̩	ex=Ein Apfel am Tag. – An apple a day.
Baum	tree	sound=2	ex=Der Baum ist alt. – The tree is old.
Buch	book	sound=5	see=lesen
Freund	friend	sound=7	see=Freundin
Freundin	friend (female)	see=Freund
groß	big; tall	sound=9	see=klein
Haus	house; home	sound=11	tr=haʊ̯s	see=Stadt	ex=Das Haus ist groß. – The house is big.
Hund	dog	sound=12	see=Katze
Katze	cat	sound=13	see=Hund
klein	small; little	sound=15	see=groß
lesen	to read	sound=16	see=Buch	ex=Sie liest ein Buch. – She is reading a book.
Nacht	night	sound=19	see=Tag
Tag	day	sound=0	see=Nacht	ex=Guten Tag! – Good day!
#list=engl germ English-German
apple	Apfel	see=pear	ex=an apple a day – ein Apfel am Tag
book	Buch	see=read
cat	Katze	see=dog
day	Tag	see=night
dog	Hund	see=cat	ex=The dog barks. – Der Hund bellt.
house	Haus	ex=a big house – ein großes Haus
night	Nacht	see=day
pear	Birne	see=apple
read	lesen	see=book
small	klein
#info=germ engl Grammar
Artikel	Der, die, das: the three articles.
>der	the (masculine)
>die	the (feminine)
>das	the (neuter)
Aussprache	ß sounds like ss.
#end
