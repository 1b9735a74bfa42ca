#sdc 1
# Sample data in the format of the dictionary engine stand-in (stubs/native/native_engine.c).
#title=English-French Dictionary
#brand=Sample Vendor
#description=Sample English-French dictionary with French-English part.
#version=1.0
#list=engl fren English-French
apple	pomme	ex=an apple pie – une tarte aux pommes
bread	pain
book	livre	see=read
cat	chat	see=dog
child	enfant
day	jour	see=night
dog	chien	see=cat
father	père	see=mother
friend	ami; amie
go	aller	ex=Let's go! – Allons-y !
good	bon; bonne
house	maison	ex=a big house – une grande maison
milk	lait
mother	mère	see=father
night	nuit	see=day
read	lire	see=book
school	école
street	rue
table	table
time	temps
train	train
tree	arbre
water	eau
window	fenêtre
#list=fren engl French-English
aller	to go
ami	friend	see=amie
amie	friend (female)	see=ami
arbre	tree
bon	good
chat	cat	see=chien
chien	dog	see=chat	ex=Le chien aboie. – The dog barks.
eau	water
école	school
enfant	child
fenêtre	window
jour	day	see=nuit
lait	milk
lire	to read	see=livre
livre	book	see=lire
maison	house; home	ex=à la maison – at home
mère	mother	see=père
nuit	night	see=jour
pain	bread
père	father	see=mère
pomme	apple
rue	street
temps	time; weather
train	train
#end
